/*
 * Tells whether the device runs MIUI, Flyme or EMUI. Each check compares the manufacturer name
 * without regard to case, or else looks at a system property or the build display string.
 */
package com.tencent.lgs.Util;

import android.os.Build;
import android.text.TextUtils;

public class SystemBrandUtils {

    public static boolean isMIUI() {
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER)
                || !TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name"));
    }

    public static boolean isFlyme() {
        return "meizu".equalsIgnoreCase(Build.MANUFACTURER)
                || (Build.DISPLAY != null && Build.DISPLAY.toLowerCase().contains("flyme"));
    }

    public static boolean isHuawei() {
        return "huawei".equalsIgnoreCase(Build.MANUFACTURER)
                || !TextUtils.isEmpty(getSystemProperty("ro.build.version.emui"));
    }

    /**
     * 读系统属性，读不到时为 ""
     */
    private static String getSystemProperty(String key) {
        try {
            // SystemProperties is not part of the public SDK, so it is reached by reflection; a
            // missing class or method also ends in the catch, making the property check false.
            Class<?> c = Class.forName("android.os.SystemProperties");
            return (String) c.getMethod("get", String.class).invoke(null, key);
        } catch (Exception e) {
            return "";
        }
    }
}
