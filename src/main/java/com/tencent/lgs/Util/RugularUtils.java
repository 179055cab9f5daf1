/*
 * Finds embedded link modules in rich text and turns each one into a UrlItemInfo. match scans the
 * text with a regular expression. jsonParse strips the start and end markers and reads the "url"
 * and "name" fields from the JSON between them. transJsonToObject stores those fields with the
 * match positions. getDistinctWithRealStrToRealName uses match to total how much shorter the text
 * becomes when each module is replaced by its display name.
 */
package com.tencent.lgs.Util;

import com.tencent.lgs.view.comment.UrlItemInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class RugularUtils {
    private static final String TAG = "RugularUtils";

    /**
     * Matches "#url_start{", then the fewest characters that do not contain "url_end#", then
     * "}url_end#". This lets several modules on one line be matched separately, instead of being
     * merged into one match that stretches from the first start marker to the last end marker.
     */
    public static final String REPLACE_LATE_MODULE = "#url_start\\{((?!url_end#).)*?\\}url_end#";


    /**
     * 计算富文本消息中模块字符串替换为占位符名称后带来的长度差异
     */
    public static int getDistinctWithRealStrToRealName(String matchStr) {
        List<UrlItemInfo> urlItemInfoList;
        int distinct = 0;
        int matchStrLenght = matchStr.length();

        urlItemInfoList = match(matchStr);
        if (urlItemInfoList != null && urlItemInfoList.size() > 0) {
            for (UrlItemInfo item : urlItemInfoList) {
                // urlName carries one extra leading character, so the +1 cancels it out and each
                // module adds its full length minus its plain name length; for a 40-character
                // module named "ab", urlName is 3 long and the module adds 40-3+1 = 38.
                distinct += item.initStrings.length() - item.urlName.length() + 1;
            }
        }

        LogUtil.i(TAG, "(getDistinctWithRealStrToRealName) " + "matchStr:" + matchStr
                + "_matchStrLenght:" + matchStrLenght + "_distinct:" + distinct);

        return distinct;
    }


    /**
     * 这里主要是通过正则识别字符串中的模块数据
     */
    public static List<UrlItemInfo> match(String matchStr) {
        LogUtil.e(TAG, "(match) ");
        String regex = REPLACE_LATE_MODULE;
        UrlItemInfo urlItemInfo;
        List<UrlItemInfo> urlItemInfos = new ArrayList<UrlItemInfo>();
        Matcher matcher = Pattern.compile(regex).matcher(matchStr);
        while (matcher.find()) {
            LogUtil.e(TAG, "(match) group:" + matcher.group());
            LogUtil.e(TAG, "(match)  start:" + matcher.start());
            LogUtil.e(TAG, "(match)  end:" + matcher.end());
            // start and end are character offsets into matchStr, with end exclusive.
            urlItemInfo = jsonParse(matcher.group(), matcher.start(), matcher.end());
            urlItemInfos.add(urlItemInfo);
        }
        return urlItemInfos;
    }

    /**
     * 将解析出来自定义交互数据保存到对象中
     */
    private static UrlItemInfo transJsonToObject(String matchStr, String urlName, String url, int startPosition, int endPosition) {
        UrlItemInfo urlItemInfo = new UrlItemInfo();
        urlItemInfo.initStrings = matchStr;
        // A single 0xFFFC character is prepended, so urlName is always one character longer than
        // the JSON name.
        urlItemInfo.urlName = (char) 0xFFFC + urlName;
        urlItemInfo.url = url;
        urlItemInfo.startPosition = startPosition;
        urlItemInfo.endPosition = endPosition;

        // The replaced positions start equal to the original match positions.
        urlItemInfo.replacedStartPosition = startPosition;
        urlItemInfo.replacedEndPosition = endPosition;



        return urlItemInfo;
    }

    /**
     * 这里处理自定义交互数据的解析
     */
    private static UrlItemInfo jsonParse(String testStr, int startPosition, int endPosition) {

        UrlItemInfo urlItemInfo = new UrlItemInfo();

        // Removing both markers leaves the braces, so the remainder can be parsed as a JSON
        // object.
        String temp = testStr.replace("#url_start","").replace("url_end#","");
        LogUtil.e(TAG, "(jsonParse) " + "testStr:" + testStr + "_temp:" + temp);
        JSONObject jsonObject = JsonUtils.getJsonObject(temp);

        if(jsonObject != null){
            try {
                String url = jsonObject.getString("url");
                String name = jsonObject.getString("name");
                LogUtil.e(TAG, "(jsonParse) " + "url:" + jsonObject.get("url") + "_name:" + jsonObject.get("name"));

                urlItemInfo = transJsonToObject(testStr, name, url, startPosition, endPosition);

            }catch (JSONException e){
                LogUtil.e(TAG, "(jsonParse) " + "JSONException:" + e.getLocalizedMessage());
            }
        }
        // If the text is not valid JSON or lacks "url" or "name", the UrlItemInfo is returned with
        // its default field values.
        return urlItemInfo;
    }

}
