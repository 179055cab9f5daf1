package com.tencent.lgs.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.lgs.MainActivity;
import com.tencent.lgs.application.X5BaseApplication;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * The activity WeChat answers to. A login answer (SendAuth.Resp) is sent to Flutter as a
 * "LoginUtilReceiver" broadcast with the int "code" (WeChat's error code) and "wxCode" (the auth
 * code); then the activity finishes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MainActivity.api.handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        if (baseResp instanceof SendAuth.Resp) {
            Log.d("login", "wx errCode = " + baseResp.errCode);
            Intent intentBroadcast = new Intent("LoginUtilReceiver");
            intentBroadcast.setPackage(X5BaseApplication.getContext().getPackageName());
            intentBroadcast.putExtra("code", baseResp.errCode);
            intentBroadcast.putExtra("wxCode", ((SendAuth.Resp) baseResp).code);
            X5BaseApplication.getContext().sendBroadcast(intentBroadcast);
        }
    }
}
