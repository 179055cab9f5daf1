/*
 * Builds the nickname field view from the initial text, attaches the host's listener to it and
 * keeps the activity for the inherited manager code.
 */
package com.tencent.lgs.Plugin.textfield.modify_nick;

import android.app.Activity;

import com.tencent.lgs.Plugin.textfield.base.BaseTextFiledManager;
import com.tencent.lgs.Plugin.textfield.base.BaseTextFiledNativeView;
import com.tencent.lgs.Util.LogUtil;

class ModifyNickTextFiledManager extends BaseTextFiledManager {
    protected final String TAG = ModifyNickTextFiledManager.class.getSimpleName();


    ModifyNickTextFiledManager(Activity mActivity, String initText,BaseTextFiledNativeView.OnViewListener listener) {
        LogUtil.e(TAG, "TextFiledManager: " );
        textFieldView = new ModifyNickTextFiledNativeView(mActivity, initText);
        // The listener is attached after construction, so nothing the view raises while it is
        // being built reaches it.
        textFieldView.setViewListener(listener);
        activity = mActivity;

    }

}
