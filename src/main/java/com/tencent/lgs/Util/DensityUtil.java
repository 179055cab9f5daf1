package com.tencent.lgs.Util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public class DensityUtil {
    private static final String TAG = "DensityUtil";

    private static float sDensity;
    private static int sScreenWidth;
    private static int sScreenHeight;
    private static int sStatusBarHeight;

    /**
     * Keeps the density, the screen size and the status-bar height of the activity's display.
     */
    public static void initAllValue(Context context, Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        sDensity = dm.density;
        sScreenWidth = dm.widthPixels;
        sScreenHeight = dm.heightPixels;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            sStatusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        }
        LogUtil.i(TAG, "(initAllValue) density:" + sDensity + " screen:" + sScreenWidth + "x" + sScreenHeight
                + " statusBar:" + sStatusBarHeight);
    }

    /**
     * Works before initAllValue too: then the system's display metrics give the density.
     */
    public static int dip2px(float dpValue) {
        float density = sDensity > 0 ? sDensity : Resources.getSystem().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5f);
    }

    public static int getResourceDimens(Context context, int dimenId) {
        return context.getResources().getDimensionPixelSize(dimenId);
    }

    /**
     * 0 until initAllValue has run.
     */
    public static int getStatusBarHeight() {
        return sStatusBarHeight;
    }

    /**
     * Width of one emoji cell: the screen width less the face pager's horizontal padding (5dp left,
     * 5dp + 3dp right), divided by the columns per page.
     */
    public static int getFaceWH(Context context) {
        int screenWidth = sScreenWidth > 0 ? sScreenWidth : context.getResources().getDisplayMetrics().widthPixels;
        int padding = dip2px(5) * 2 + dip2px(3);
        GlobalConst.face_WH = (screenWidth - padding) / GlobalConst.FACE_HORIZONTAL_LENGTH;
        return GlobalConst.face_WH;
    }
}
