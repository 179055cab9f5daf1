/*
 * Builds the signature native view with its starting text and attaches the plugin's listener to
 * it. It keeps the activity in fields of BaseTextFiledManager, which the base manager's methods
 * then use.
 */
package com.tencent.lgs.Plugin.textfield.modify_sign;

import android.app.Activity;

import com.tencent.lgs.Plugin.textfield.base.BaseTextFiledManager;
import com.tencent.lgs.Plugin.textfield.base.BaseTextFiledNativeView;
import com.tencent.lgs.Util.LogUtil;

class ModifySignTextFiledManager extends BaseTextFiledManager {

    ModifySignTextFiledManager(Activity activity, String initText, BaseTextFiledNativeView.OnViewListener mOnViewListener) {
        LogUtil.e(TAG, "ModifySignTextFiledManager: ");
        textFieldView = new ModifySignTextFiledNativeView(activity, initText);
        textFieldView.setViewListener(mOnViewListener);
        this.activity = activity;
    }

}
