/*
 * Reads this app's own version name and code from the package manager through one private lookup
 * of the running package. Each public getter prints the lookup's stack trace and returns its
 * fallback instead of throwing.
 */
package com.tencent.lgs.Util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class PackageInfoUtil {

    private static PackageInfo getPackageInfo(Context context) throws PackageManager.NameNotFoundException {
        // Flags 0 asks only for the basic PackageInfo, which holds both version fields.
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    }

    /**
     * Empty when the package info cannot be read.
     */
    public static String getVersionName(Context context) {
        try {
            return getPackageInfo(context).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 0 when the package info cannot be read.
     */
    public static int getVersionCode(Context context) {
        try {
            return getPackageInfo(context).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return 0;
    }
}
