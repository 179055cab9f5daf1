/*
 * Keeps one shared LoginPlugin that stores a finish callback and inspects intents delivered to an
 * activity. onNewIntent reads the "SystemNotification" extra through a wrapper that turns any read
 * failure into null, and it only logs when that extra is absent.
 */
package com.tencent.lgs.Plugin.Login;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.util.Log;

import java.io.Serializable;

public class LoginPlugin {

    private MainActivityCallBack mMainActivityCallBack = null;

    public interface MainActivityCallBack {
        void finish();
    }

    public static LoginPlugin mLoginPlugin = null;

    @SuppressLint("InlinedApi")
    public static LoginPlugin Ins() {

        // The first call creates the instance and later calls return it unchanged.
        if (mLoginPlugin == null) {
            synchronized (LoginPlugin.class) {
                mLoginPlugin = new LoginPlugin();
            }
        }
        return mLoginPlugin;
    }

    public void setMainActivityCallBack(MainActivityCallBack value) {
        mMainActivityCallBack = value;
    }

    /**
     * Returns null both when the extra is missing and when reading it throws, so callers need only
     * the null check.
     */
    private Serializable getSerializableExtraSafe(String key, Intent intent) {
        Serializable serializable = null;
        try {
            serializable = intent.getSerializableExtra(key);
        } catch (Exception e) {
        }
        return serializable;
    }

    public void onNewIntent(Intent intent) {
        try {
            Serializable extra_data = getSerializableExtraSafe("SystemNotification", intent);

            if (extra_data == null) {
                Log.i("intent", "MainFragmentActivity.onNewIntent extra_data == null");
            }
        } catch (Exception e) {
        }
    }

}
