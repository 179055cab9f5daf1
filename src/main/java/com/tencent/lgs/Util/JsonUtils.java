package com.tencent.lgs.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
    //将String格式的Json数据转换成JSonObject
    public static JSONObject getJsonObject(String str) {
        // Returns null when str is not valid JSON object text, so callers must check the result.
        try {
            return new JSONObject(str);
        } catch (JSONException e) {
            e.printStackTrace();
        }
         return null;
    }

    //从网络返回的原数据中取得Json字符串
    public static String getJsonStrFromNetData(String str) {
        String jsonStr;
        int firstIndex,lastIndex;

        jsonStr = "";

        firstIndex = str.indexOf("[");
        lastIndex = str.lastIndexOf("]");

        // If there is no '[' or no ']', or the last ']' comes before the first '[', the empty
        // string is returned.
        if (firstIndex != -1 && lastIndex > firstIndex) {
            jsonStr = str.substring(firstIndex, lastIndex + 1);
        }

        return jsonStr;
    }
}
