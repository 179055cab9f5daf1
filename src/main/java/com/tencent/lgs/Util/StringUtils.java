/*
 * String helpers for file paths, chat input length and built-in face tokens, plus JSON output for
 * image upload results. calculateLength, isNativeEmoji and isEndWithNativeEmoji share one token
 * pattern: #newqqface, four digits, then _1#. ImageCallbackModel2Json turns upload callback models
 * into JSON array text.
 */
package com.tencent.lgs.Util;

import android.text.TextUtils;

import com.tencent.lgs.upload.UploadImagesManager;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StringUtils {

    private static final String TAG = "StringUtils";

    /**
     * 根据字符串获取后缀名
     * 如：fjijiwjjekl.jpg
     */
    public static String getFileTypeByPathString(String fileStr) {
        // Returns the file name's extension with a leading dot: "/data/com.a/fjijiwjjekl.jpg" gives
        // ".jpg". Empty input or a file name without a dot gives "".
        String fileName = TextUtils.isEmpty(fileStr) ? "" : fileStr.substring(fileStr.lastIndexOf('/') + 1);
        if (!fileName.contains(".")) return "";

        return fileName.substring(fileName.lastIndexOf('.'));
    }

    /**
     * Returns everything before the first dot, path included, so "a/b.c.jpg" gives "a/b"; empty
     * input or input without a dot gives "".
     */
    public static String getImageIdByPathString(String fileStr) {
        if (TextUtils.isEmpty(fileStr) || !fileStr.contains(".")) return "";

        // TODO 这样处理可能有问题
        String[] splits = fileStr.split("\\.");
        return splits[0];
    }

    /**
     * A null list gives "" and an empty list gives "[]"; each model becomes an object with
     * imageID, isGif, imageUrl and imageSize, plus a nested gifFirstFrame object with the same
     * four keys only when the model has one.
     */
    public static String ImageCallbackModel2Json(List<UploadImagesManager.CosUploadImageCallbackMapModel> cosUploadImageCallbackMapModels) throws JSONException {
        if (cosUploadImageCallbackMapModels == null) {
            return "";
        }
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < cosUploadImageCallbackMapModels.size(); i++) {
            UploadImagesManager.CosUploadImageCallbackMapModel callbackMapModel = cosUploadImageCallbackMapModels.get(i);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("imageID", callbackMapModel.getImageID());
            jsonObject.put("isGif", callbackMapModel.isGif());
            jsonObject.put("imageUrl", callbackMapModel.getImageUrl());
            jsonObject.put("imageSize", callbackMapModel.getImageSize());
            if (callbackMapModel.getGifFirstFrame() != null) {
                JSONObject gifObject = new JSONObject();
                gifObject.put("imageID", callbackMapModel.getGifFirstFrame().getImageID());
                gifObject.put("isGif", callbackMapModel.getGifFirstFrame().isGif());
                gifObject.put("imageUrl", callbackMapModel.getGifFirstFrame().getImageUrl());
                gifObject.put("imageSize", callbackMapModel.getGifFirstFrame().getImageSize());
                jsonObject.put("gifFirstFrame", gifObject);
            }
            jsonArray.put(jsonObject);
        }
        return jsonArray.toString();
    }

    /**
     * 计算输入框中的字符个数
     * ASCII 字符长度为1，其余字符长度为2
     */
    public static int calculateLength(String value) {
        // Each face token is replaced by six ASCII characters, so it counts 6; the value returned
        // by RugularUtils is then subtracted from the total.
        String etstring = value.replaceAll("#newqqface[0-9][0-9][0-9][0-9]_1#", "111111");
        int distinctWithRealStrToRealName = RugularUtils.getDistinctWithRealStrToRealName(etstring);
        int strSize = 0;
        for (int i = 0; i < etstring.length(); i++) {
            // The loop steps by char, so a character outside the Basic Multilingual Plane is
            // visited at both its high and its low surrogate, each adding 2: "a😀" counts 1 + 2 + 2
            // = 5.
            int codePoint = Character.codePointAt(etstring, i);
            if (codePoint >= 0 && codePoint < 127) {
                strSize++;
            } else {
                switch (codePoint) {
                    case 65532: // 对象替换符，不计数
                        break;
                    default:
                        strSize += 2;
                        break;
                }
            }
        }
        LogUtil.i(TAG, "(calculateLength) etstring:" + etstring + "_strSize:" + strSize);
        return strSize - distinctWithRealStrToRealName;
    }

    public static boolean isNativeEmoji(String value) {
        if (value == null) {
            return false;
        }
        return value.matches("#newqqface[0-9][0-9][0-9][0-9]_1#");
    }

    /**
     * 判断结尾是否+ 内置表情
     */
    public static boolean isEndWithNativeEmoji(String value) {
        LogUtil.i(TAG, "(isEndWithNativeEmoji) text:" + value);
        boolean is_new_emoji = false;
        // Takes the last CHAT_IAMGE_DEFAULT_FACE_LENG characters and requires them to match one
        // whole face token; null or shorter input returns false.
        if (null != value && value.length() >= GlobalConst.CHAT_IAMGE_DEFAULT_FACE_LENG) {
            String subnewstring = value.substring(value.length() - GlobalConst.CHAT_IAMGE_DEFAULT_FACE_LENG,
                    value.length());
            LogUtil.i(TAG, "(isEndWithNativeEmoji) subText:" + subnewstring);
            if (isNativeEmoji(subnewstring)) {
                is_new_emoji = true;
            }
        }
        return is_new_emoji;
    }

    /**
     * Bounds of the UTF-16 high surrogate range checked by isHighSurrogate, the same values as
     * Character.MIN_HIGH_SURROGATE and MAX_HIGH_SURROGATE.
     */
    public static final char MIN_HIGH_SURROGATE = '\uD800';

    public static final char MAX_HIGH_SURROGATE = '\uDBFF';

    /**
     * 判断是否高surrogate
     */
    public static boolean isHighSurrogate(char ch) {
        return MIN_HIGH_SURROGATE <= ch && MAX_HIGH_SURROGATE >= ch;
    }
}
