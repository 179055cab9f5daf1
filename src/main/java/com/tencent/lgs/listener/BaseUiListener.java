package com.tencent.lgs.listener;

import android.content.Intent;
import android.util.Log;

import com.tencent.lgs.application.X5BaseApplication;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * QQ login listener. A JSON answer goes to doComplete; an error or a cancel is sent to Flutter as a
 * "LoginUtilReceiver" broadcast with the int "code" (the error's code, 1001 for cancel), as the
 * Weibo login listener does.
 */
public abstract class BaseUiListener implements IUiListener {

    @Override
    public void onComplete(Object response) {
        if (response instanceof JSONObject) {
            doComplete((JSONObject) response);
        } else {
            Log.e("login", "QQ onComplete without JSON: " + response);
        }
    }

    protected abstract void doComplete(JSONObject values);

    @Override
    public void onError(UiError uiError) {
        Log.e("login", "QQ onError: " + uiError);
        Intent intentBroadcast = new Intent("LoginUtilReceiver");
        intentBroadcast.putExtra("open_id", "0");
        intentBroadcast.putExtra("accesstoken", "0");
        intentBroadcast.putExtra("code", uiError.errorCode);
        intentBroadcast.setPackage(X5BaseApplication.getContext().getPackageName());
        X5BaseApplication.getContext().sendBroadcast(intentBroadcast);
    }

    @Override
    public void onCancel() {
        Log.d("login", "QQ cancel");
        Intent intentBroadcast = new Intent("LoginUtilReceiver");
        intentBroadcast.setPackage(X5BaseApplication.getContext().getPackageName());
        intentBroadcast.putExtra("code", 1001);
        X5BaseApplication.getContext().sendBroadcast(intentBroadcast);
    }
}
