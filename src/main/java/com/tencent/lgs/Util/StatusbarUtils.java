/*
 * Makes a window's status bar transparent, using one method on Huawei devices and another on all
 * other brands. getStatusbarUtils stores the window in static state and detects the device brand.
 * When isUsingTranslucentStatusBar allows it, it then calls setTransparentStatusBar on that
 * window. All state is static, so the one shared instance carries only the most recent window and
 * brand, and each call overwrites both.
 */
package com.tencent.lgs.Util;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;

public class StatusbarUtils {

    private static final String TAG = "StatusbarUtils";

    /**
     * Window from the last getStatusbarUtils call; setTransparentStatusBar acts on this field, so
     * it must be assigned before that method runs.
     */
    private static Window mWindow;

    private static int SYSTEM_TYPE;

    private static final int SYSTEM_DEFAULT = 0;

    private static final int SYSTEM_MIUI = 1;

    private static final int SYSTEM_MEIZU = 2;

    //华为
    private static final int SYSTEM_HUAWEI = 3;

    private static StatusbarUtils mStatusbarUtils = null;

    public static void reset() {
        mStatusbarUtils = null;
    }

    public static void initSystemTypeAndStatusBarState() {
        if (SystemBrandUtils.isMIUI()) {
            SYSTEM_TYPE = SYSTEM_MIUI;
        } else if (SystemBrandUtils.isFlyme()) {
            SYSTEM_TYPE = SYSTEM_MEIZU;
        } else if (SystemBrandUtils.isHuawei()) {
            SYSTEM_TYPE = SYSTEM_HUAWEI;
        } else {
            SYSTEM_TYPE = SYSTEM_DEFAULT;
        }
    }


    @SuppressLint("InlinedApi")
    public static StatusbarUtils getStatusbarUtils(Window window) {
        // Storing the window, detecting the brand and applying transparency all happen under the
        // class lock, so concurrent callers cannot mix one caller's window with another's steps.
        synchronized (StatusbarUtils.class) {
            if (mStatusbarUtils == null) {
                mStatusbarUtils = new StatusbarUtils();
            }
            mWindow = window;
            initSystemTypeAndStatusBarState();
            if (StatusbarUtils.isUsingTranslucentStatusBar()) {
                setTransparentStatusBar();
            }
        }
        return mStatusbarUtils;
    }

    private static void setTransparentStatusBar() {
        Log.e("login", "setTransparentStatusBar");
        // On Huawei the translucent flag is removed, content is laid out under the status bar, and
        // the window paints the bar itself in a transparent color.
        if (SYSTEM_TYPE == SYSTEM_HUAWEI) {
            mWindow.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            mWindow.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            mWindow.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mWindow.setStatusBarColor(Color.TRANSPARENT);
            }
        } else {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Log.e("login", "setTransparentStatusBar Build.VERSION.SDK_INT >= Build.VERSION_CODES.N");
                try {
                    // On other brands from Android N on, reflection sets DecorView's private
                    // mSemiTransparentStatusBarColor to transparent; if the class or field is
                    // missing, the exception is only logged and the translucent flag is still
                    // added below.
                    @SuppressLint("PrivateApi") Field field = Class.forName("com.android.internal.policy.DecorView").getDeclaredField("mSemiTransparentStatusBarColor");
                    field.setAccessible(true);
                    field.setInt(mWindow.getDecorView(), Color.TRANSPARENT);  //改为透明
                } catch (Exception e) {
                    Log.e("login", "setTransparentStatusBar e:" + e.getLocalizedMessage());
                }
                mWindow.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }
    }

    public static boolean isUsingTranslucentStatusBar() {
        // MIUI and Flyme qualify from KitKat on and any brand from Marshmallow on; for example, a
        // MIUI device on API 21 returns true and an unbranded one on API 21 returns false.
        if (((SYSTEM_TYPE == SYSTEM_MIUI) ||
                (SYSTEM_TYPE == SYSTEM_MEIZU)) &&
                (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)) {
            return true;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return true;
        }
        return false;
    }


}
