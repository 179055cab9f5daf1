package com.tencent.lgs.Util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Debug;

public class AppInfoUtils {

    /**
     * True when the package manager knows an installed package of that name.
     */
    public static boolean isAppInstalled(Context context, String pkg) {
        try {
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * This app's current memory use in MB: the used Java heap plus the allocated native heap.
     */
    public static float getTotalMemoryInfo() {
        Runtime runtime = Runtime.getRuntime();
        long used = runtime.totalMemory() - runtime.freeMemory() + Debug.getNativeHeapAllocatedSize();
        return used / 1024f / 1024f;
    }
}
