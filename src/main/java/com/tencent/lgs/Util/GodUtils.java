package com.tencent.lgs.Util;

public class GodUtils {

    /**
     * 颜色值转成8位十六进制 ARGB 字符串，如 0xFF5E3534 得到 "FF5E3534"
     */
    public static String intToString(int color) {
        return String.format("%08X", color);
    }

    /**
     * intToString 的逆运算："FF5E3534" 得到 0xFF5E3534
     */
    public static int StringTransInt(String hex) {
        return (int) Long.parseLong(hex, 16);
    }
}
