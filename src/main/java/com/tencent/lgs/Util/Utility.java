/*
 * Detects the soft keyboard being shown, hidden or resized from layout changes of a container
 * view, and reports this to a SoftKeyboard_CallBack. The keyboard height is stored in
 * ChatFaceToWordsUtils.sysKeyBoardHeight. The last reported visibility is kept in a static flag
 * shared by every listener this class installs.
 */
package com.tencent.lgs.Util;

import android.view.View;

import com.tencent.lgs.MainActivity;
import com.tencent.lgs.view.comment.chatface.ChatFaceToWordsUtils;

public class Utility {

    private static final String TAG = "Utility";

    /**
     * 软键盘监听
     * 记录是否显示，方便业务后面处理（不重复回调）
     */
    private static boolean sPreviousKeyboardShow;

    // 重置软键盘标记
    public static void resetKeyboardShowValue() {
        // After a reset, the next layout that finds the keyboard shown always calls back, while
        // one that finds it hidden is skipped.
        sPreviousKeyboardShow = false;
    }

    /**
     * 软键盘监听
     */
    public static void setKeyboardListenerForView(final View container, final MainActivity myActivity, final SoftKeyboard_CallBack callback) {
        // Read once when the listener is installed and reused on every layout change.
        final int statusBarHeight = DensityUtil.getStatusBarHeight();
        container.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                processKeyboard(container, myActivity, callback, bottom);
            }

            private void processKeyboard(View container, MainActivity myActivity, SoftKeyboard_CallBack callback, int bottom) {
                boolean isSoftInputShow;
                boolean iskeyboardHeightChange = false;
                LogUtil.d(TAG, "(processKeyboard) : dgbKeyboard!! sPreviousKeyboardShow : ");
                int rootContainerBottom = myActivity.getCurrentRootContainerBottom();
                LogUtil.d(TAG, "(processKeyboard) : rootBottom:" + rootContainerBottom + " bottom:" + bottom);
                //原始大小减去现有大小就是键盘占的大小 得出软键盘高度
                int diff = rootContainerBottom - statusBarHeight - bottom;
                LogUtil.d(TAG, "(processKeyboard) : dgbKeyboard  bottomDiff:" + diff);
                if (diff > 150) {
                    LogUtil.d(TAG, "dgbKeyboard is soft input visible:true");// 软键盘高度
                    isSoftInputShow = true;
                    if (ChatFaceToWordsUtils.sysKeyBoardHeight != diff) {// 如果软键盘高度发生变化
                        ChatFaceToWordsUtils.sysKeyBoardHeight = diff;
                        iskeyboardHeightChange = true;
                    } else {
                        iskeyboardHeightChange = false;
                    }
                    ChatFaceToWordsUtils.sysKeyBoardHeight = diff;
                } else {
                    LogUtil.d(TAG, "dgbKeyboard is soft input visible:false");
                    isSoftInputShow = false;
                }


                // The callback fires only when visibility flips or the shown height changes; on
                // hide, the reported height is the last shown height, because sysKeyBoardHeight is
                // left unchanged.
                if (isSoftInputShow == sPreviousKeyboardShow && !iskeyboardHeightChange) {
                    // 如果软键盘状态未改变,且高度未改变
                    LogUtil.d(TAG, "(processKeyboard) : softInputShow == sPreviousKeyboardShow...skip callback... ! "
                            + isSoftInputShow);
                } else {
                    sPreviousKeyboardShow = isSoftInputShow;
                    if (callback != null) {
                        callback.onSoftInput(isSoftInputShow, ChatFaceToWordsUtils.sysKeyBoardHeight);
                    } else {
                        LogUtil.i(TAG, "(processKeyboard) : callback null...!");
                    }
                }
            }
        });
    }

    /**
     * 软键盘监听
     */
    public static abstract class SoftKeyboard_CallBack {
        public abstract void onSoftInput(boolean softInputVisible, int height);
    }

}
