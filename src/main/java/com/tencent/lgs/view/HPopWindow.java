/*
 * Shows a view as a full-width, bottom-anchored window added straight to the activity's
 * WindowManager. Layout params are built once at construction, and the setters only edit them.
 * Their changes reach the screen at the next show, or through updateView once the view is
 * attached. show adds the view and dismiss removes it and then notifies the listener. mIsShowing
 * makes repeated show calls return early.
 */
package com.tencent.lgs.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;

import com.tencent.lgs.Util.LogUtil;
import com.tencent.lgs.view.comment.WindowListenDispatchKeyEventFrameLayout;

public class HPopWindow {
    private String TAG = "HPopWindow";
    private Activity mActivity;

    private WindowManager mWindowManager = null;
    private WindowManager.LayoutParams mWindowManagerParams = null;
    /**
     * Set to true by show and cleared only in dismiss, and only when the activity is still alive.
     */
    private boolean mIsShowing = false;

    /**
     * 当被隐藏时触发
     */
    public interface OnDismissListener {
        void onDismiss();
    }

    private OnDismissListener mOnDismissListener = null;

    private View mAttachView = null;


    public HPopWindow(Activity activity) {

        mActivity = activity;

        init();
    }

    public HPopWindow(Activity activity, View view) {

        mActivity = activity;
        mAttachView = view;

        init();
    }

    /**
     * Needs mActivity already assigned, which is why both constructors set it before calling this.
     */
    private void init() {

        mWindowManager = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
        mWindowManagerParams = new WindowManager.LayoutParams();

        mWindowManagerParams.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
        mWindowManagerParams.mayUseInputMethod(0);
        mWindowManagerParams.format = PixelFormat.TRANSLUCENT;//支持透明
        mWindowManagerParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        mWindowManagerParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        //可点击区域外
        int flags =  WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        // Flags are OR'd onto the defaults; FLAG_WATCH_OUTSIDE_TOUCH makes the window receive
        // ACTION_OUTSIDE for touches outside its bounds.
        mWindowManagerParams.flags |= flags;
        mWindowManagerParams.gravity = Gravity.BOTTOM;

    }

    /**
     * Like the other param setters, this takes effect at the next show or updateView, not
     * immediately.
     */
    public void setSoftInputMode(int mode) {
        mWindowManagerParams.softInputMode = mode;
    }
    public void setWidth(int width) {
        mWindowManagerParams.width = width;
    }

    public void setHeight(int height) {
        mWindowManagerParams.height = height;
    }

    public void setContentView(View view) {

        mAttachView = view;
    }

    public boolean isShowing() {
        return mIsShowing;
    }

    public void show() {

        LogUtil.d(TAG, "show");
        if (mAttachView == null) {
            LogUtil.d(TAG, "show: view is null");
            return;
        }
        if (mIsShowing) {
            LogUtil.d(TAG, "show: isShowing");
            return;
        }

        // Set before the parent check, so a view that already has a parent counts as showing
        // without being added again.
        mIsShowing = true;

        ViewParent viewParent = mAttachView.getParent();
        mAttachView.setFitsSystemWindows(true);

        // addView throws for a view that already has a parent, so it is added only when it is
        // free.
        if (viewParent == null) {
            mWindowManager.addView(mAttachView, mWindowManagerParams);
        }
    }

    public void dismiss() {
        LogUtil.d(TAG, "dismiss");

        // Removal is skipped once the activity is destroyed, which took its windows with it, but
        // the listener below still runs.
        if (mAttachView != null && mActivity != null && !mActivity.isDestroyed()) {



            LogUtil.d(TAG, "hidePopupWindow");
            try {
                // Removes the view synchronously; failures such as the view never having been
                // added are logged and swallowed, so the listener below still runs.
                mWindowManager.removeViewImmediate(mAttachView);
            } catch (Exception e) {
                LogUtil.d(TAG, "HPopWindow : " + e.toString());
            }

            mIsShowing = false;
        }

        if (mOnDismissListener != null) {
            mOnDismissListener.onDismiss();
        }
    }

    public void setOnDismissListener(OnDismissListener onDismissListener) {
        mOnDismissListener = onDismissListener;
    }

    public void setDispatchKeyEventListener(
            WindowListenDispatchKeyEventFrameLayout.DispatchKeyEventListener listener) {

        // Other view types silently ignore the listener, so the content view must be set first.
        if (mAttachView instanceof WindowListenDispatchKeyEventFrameLayout) {
            ((WindowListenDispatchKeyEventFrameLayout) mAttachView).setDispatchKeyEventListener(listener);
        }
    }

    /**
     * True wraps the content height; false fills the screen height.
     */
    public void setWindowManagerLayoutParams(boolean isInputMode) {
        if (isInputMode) {
            mWindowManagerParams.height= WindowManager.LayoutParams.WRAP_CONTENT;
        }else {
            mWindowManagerParams.height = WindowManager.LayoutParams.MATCH_PARENT;

        }

    }

    public void updateView(){
        // Throws if no content view was ever set; when the view is not attached, nothing is
        // updated.
        ViewParent parent = mAttachView.getParent();
        if (null!=parent){
            mWindowManager.updateViewLayout(mAttachView,mWindowManagerParams);
        }
    }
}
