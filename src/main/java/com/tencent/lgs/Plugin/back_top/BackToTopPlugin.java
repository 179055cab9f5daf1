/*
 * Handles the Flutter method channel "android/back/desktop". For the method backDesktop it sends
 * the host activity's task to the background without finishing it, then replies success with null;
 * any other method name gets notImplemented. registerWith creates the channel and builds the
 * instance, which caches the registrar's activity cast to MainActivity. It attaches that instance
 * as both the call handler and an activity-result listener.
 */
package com.tencent.lgs.Plugin.back_top;

import android.content.Context;
import android.content.Intent;

import com.tencent.lgs.MainActivity;
import com.tencent.lgs.Util.LogUtil;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

public class BackToTopPlugin implements MethodChannel.MethodCallHandler, PluginRegistry.ActivityResultListener {
    public static final String CHANNEL_NAME = "android/back/desktop";
    public static final String PLUGIN_KEY_WORDS = "com.tencent.lgs.Plugin.back_top.BackToTopPlugin";
    static final String eventBackDesktop = "backDesktop";
    protected final String TAG = getClass().getSimpleName();
    protected MainActivity activity;
    /**
     * Static, so each registerWith call replaces the channel held here.
     */
    public static MethodChannel channel;
    private Context mContext = null;

    protected BackToTopPlugin(PluginRegistry.Registrar registrar) {
        mContext = registrar.activity();
        this.init(registrar);
    }

    public static void registerWith(PluginRegistry.Registrar registrar) {
        channel = new MethodChannel(registrar.messenger(), CHANNEL_NAME);
        BackToTopPlugin instance = new BackToTopPlugin(registrar);
        registrar.addActivityResultListener(instance);
        channel.setMethodCallHandler(instance);
    }

    public void init(PluginRegistry.Registrar registrar) {
        // Throws ClassCastException if the registrar's activity is not a MainActivity.
        this.activity = (MainActivity) registrar.activity();
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning false means this listener never consumes an activity result, so other
        // listeners still receive it.
        return false;
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        LogUtil.e(TAG, "(onMethodCall) ");
        String tag = call.method;
        switch (tag) {
            case eventBackDesktop:
                initBackTop();
                result.success(null);
                break;
            default:
                result.notImplemented();
                break;
        }
    }


    private void initBackTop() {
        LogUtil.i(TAG, "(initBackTop) ");
        // With false, the task moves back only when this activity is the root of its task;
        // otherwise the call has no effect.
        activity.moveTaskToBack(false);
    }
}
