// Stand-in for the WeChat SDK: makes the IWXAPI, which logs what it is asked and answers from the
// installed apps and the intents it is given.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

public class WXAPIFactory {
    private static final String TAG = "WeChatStandIn";

    /**
     * Ignores checkSignature, unlike the real SDK.
     */
    public static IWXAPI createWXAPI(final Context context, final String appId, boolean checkSignature) {
        Log.i(TAG, "createWXAPI appId " + appId);
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                Log.i(TAG, "registerApp " + id);
                return !TextUtils.isEmpty(id);
            }

            @Override
            public boolean sendReq(BaseReq req) {
                boolean installed;
                try {
                    context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
                    installed = true;
                } catch (PackageManager.NameNotFoundException e) {
                    installed = false;
                }
                Log.i(TAG, "sendReq " + req + " installed " + installed);
                return installed;
            }

            @Override
            public void handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra(EXTRA_ERROR_CODE)) {
                    return;
                }
                SendAuth.Resp resp = new SendAuth.Resp();
                resp.errCode = intent.getIntExtra(EXTRA_ERROR_CODE, 0);
                resp.code = intent.getStringExtra(EXTRA_AUTH_CODE);
                Log.i(TAG, "handleIntent errCode " + resp.errCode + " code " + resp.code);
                handler.onResp(resp);
            }
        };
    }
}
