// Stand-in for the WeChat SDK: the app's link to WeChat.
package com.tencent.mm.opensdk.openapi;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public interface IWXAPI {
    /** Extras of an intent carrying WeChat's login answer: int error code, String auth code. */
    String EXTRA_ERROR_CODE = "wx_error_code";
    String EXTRA_AUTH_CODE = "wx_auth_code";

    boolean registerApp(String appId);

    /** Logs the request; returns whether WeChat is installed. */
    boolean sendReq(BaseReq req);

    /** Hands an answer carried by the intent's extras (see above) to the handler as a SendAuth.Resp. */
    void handleIntent(Intent intent, IWXAPIEventHandler handler);
}
