/*
 * Builds the publish native view with its starting text and attaches the listener to it. It keeps
 * the activity in BaseTextFiledManager fields, which the base manager's methods use.
 */
package com.tencent.lgs.Plugin.textfield.publish;

import android.app.Activity;
import android.util.Log;

import com.tencent.lgs.Plugin.textfield.base.BaseTextFiledManager;
import com.tencent.lgs.Plugin.textfield.base.BaseTextFiledNativeView;

class TextFiledManager extends BaseTextFiledManager {


    public TextFiledManager(Activity activity, String initText, BaseTextFiledNativeView.OnViewListener mOnViewListener) {
        Log.e(TAG, "TextFiledManager: ");
        textFieldView = new TextFiledNativeView(activity, initText);
        textFieldView.setViewListener(mOnViewListener);
        this.activity = activity;
    }

}
