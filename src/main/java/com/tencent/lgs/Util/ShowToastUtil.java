/*
 * Builds and shows a custom-styled Android Toast whose content is a single centered TextView.
 * Every overload funnels into the six-argument showToast. That method rejects empty messages,
 * replaces the shared static Toast and TextView with new ones, and styles them one of two ways. It
 * then positions the toast, sets the text and shows it. hideToast cancels whichever toast the
 * latest call stored.
 */
package com.tencent.lgs.Util;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.lgs.R;

public class ShowToastUtil {
    public static boolean sAllMsgsNotify = true;

    protected static final String TAG = "ShowToastUtil";
    /**
     * These hold the most recently built toast and its text view. Each showToast call overwrites
     * both, so hideToast can cancel only the latest one.
     */
    private static Toast sToast;
    private static TextView sTextViewInToast;

    public enum SystemNotificationShowLocaltionOnWindow {
        TOP, Center, Bottom;
    }

    public static void showToast(Context cp, String msg, boolean alwaysShow,
                                 boolean isVideoDetailsRepost) {
        // This uses the Bottom position with a margin of 100, which the Bottom case passes through
        // DensityUtil.dip2px.
        showToast(cp, msg, alwaysShow,
                SystemNotificationShowLocaltionOnWindow.Bottom, 100,
                isVideoDetailsRepost);
    }

    public static void showToast(Context cp, String msg, boolean alwaysShow,
                                 SystemNotificationShowLocaltionOnWindow type, int margin) {
        showToast(cp, msg, alwaysShow, type, margin, false);
    }

    public static void showToast(Context cp, String msg, boolean alwaysShow,
                                 SystemNotificationShowLocaltionOnWindow type, int margin,
                                 boolean isVideoDetailsRepost) {
        if (TextUtils.isEmpty(msg)) {
            LogUtil.i("SystemNotification", "showToast msg is empty...");
            return;
        }

        // The repost style uses white text, a height of dip2px(40) and horizontal padding only.
        // The other branch keeps the default text color and height, and pads all four sides using
        // the toast_left and toast_top dimensions.
        if (isVideoDetailsRepost){
            sToast = new Toast(cp);
            sTextViewInToast = new TextView(cp);
            sTextViewInToast.setGravity(Gravity.CENTER);
            sTextViewInToast.setBackgroundResource(R.drawable.global_toast_bg);
            sTextViewInToast.setTextColor(Color.WHITE);
            sTextViewInToast.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    DensityUtil.dip2px(12));
            sTextViewInToast.setHeight(DensityUtil.dip2px(40));

            int left = DensityUtil.getResourceDimens(cp, R.dimen.toast_left);
            int top = DensityUtil.getResourceDimens(cp, R.dimen.toast_top);

            sTextViewInToast.setPadding(left, 0, left, 0);

            FontManager.getInstance().changeFonts(sTextViewInToast);
            sToast.setView(sTextViewInToast);

            // Only this exact message string gets the long duration; any other text uses the short
            // duration.
            if(msg.equals("上传时长应小于60秒 认证成为达人用户后可发布300秒")){
                sToast.setDuration(Toast.LENGTH_LONG);
            }else{
                sToast.setDuration(Toast.LENGTH_SHORT);
            }
        } else {
            sToast = new Toast(cp);
            sTextViewInToast = new TextView(cp);
            sTextViewInToast.setGravity(Gravity.CENTER);
            sTextViewInToast.setBackgroundResource(R.drawable.global_toast_bg);
            sTextViewInToast.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    DensityUtil.dip2px(12));

            int left = DensityUtil.getResourceDimens(cp, R.dimen.toast_left);
            int top = DensityUtil.getResourceDimens(cp, R.dimen.toast_top);

            // Unlike the repost branch, top and bottom padding come from the toast_top dimension.
            sTextViewInToast.setPadding(left, top, left, top);

            FontManager.getInstance().changeFonts(sTextViewInToast);
            sToast.setView(sTextViewInToast);

            if (msg.equals("上传时长应小于60秒 认证成为达人用户后可发布300秒")){
                sToast.setDuration(Toast.LENGTH_LONG);
            }else{
                sToast.setDuration(Toast.LENGTH_SHORT);
            }
        }

        // TOP uses margin directly as the y-offset, Bottom passes it through dip2px first, and
        // Center ignores it. A null type makes this switch throw NullPointerException.
        switch (type) {
            case TOP:
                sToast.setGravity(Gravity.TOP, 0, margin);
                break;
            case Center:
                sToast.setGravity(Gravity.CENTER, 0, 0);
                break;
            case Bottom:
                sToast.setGravity(Gravity.BOTTOM, 0, DensityUtil.dip2px(margin));
                break;

            default:
                break;
        }

        if (sTextViewInToast == null){
            LogUtil.e(TAG, "(showToast) : sTextViewInToast is null... so return...");
            return;
        }

        // With alwaysShow false, the text is set and the toast shown only when msg differs from
        // the text the view currently holds.
        if (alwaysShow) {
            sTextViewInToast.setText(msg);
            sToast.show();
        } else if (!sTextViewInToast.getText().toString().equals(msg)) {
            sTextViewInToast.setText(msg);
            sToast.show();
        }
        LogUtil.i("SystemNotification", "showToast " + msg);
    }

    /**
     * Cancels the toast, which hides it if it is showing. Any failure, including when no toast has
     * been created yet, is silently ignored.
     */
    public static void hideToast() {
        try {
            sToast.cancel();
        } catch (Exception e) {
        }
    }

    public static void showToast(Context cp, String msg) {
        // This always shows the message, using the non-repost style at the bottom with margin 100.
        showToast(cp, msg, true, false);
    }
}
