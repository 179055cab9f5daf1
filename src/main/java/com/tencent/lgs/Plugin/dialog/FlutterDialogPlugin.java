/*
 * Bridges the Flutter channel "flutter_dialog_plugin" to native listeners that show or hide a
 * dialog. getInstance creates one shared plugin on its first call. The constructor opens the
 * channel and makes the plugin both its call handler and an activity-result listener. Native code
 * then adds FlutterDialogListener objects. Each "showFlutterDialog" or "hideFlutterDialog" call
 * from Dart goes to every registered listener in registration order and is then answered with
 * null, while any other method name is answered as not implemented.
 */
package com.tencent.lgs.Plugin.dialog;

import android.content.Intent;

import com.sina.weibo.sdk.utils.LogUtil;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.util.ArrayList;
import java.util.List;

/**
 * 由 flutter 端通知原生显示或隐藏 dialog 的插件
 *
 * 使用：1、在dart里发送
 *   invokeMethod('showFlutterDialog');
 *   invokeMethod('hideFlutterDialog');
 *  2、原生里实现 FlutterDialogListener 方法，并注册监听
 *     dialogPlugin.registFlutterDialogListener(new FlutterDialogPlugin.FlutterDialogListener() {
 *             onFlutterDialogShow 方法中显示dialog（需要保存dialog）、
 *             onFlutterDialogHide 方法中隐藏 dialog（需要保存dialog）
 *         });
 */
public class FlutterDialogPlugin implements MethodChannel.MethodCallHandler,
        PluginRegistry.ActivityResultListener {
    static final String TAG = "FlutterDialogPlugin";
    /**
     * Must equal the channel name used on the Dart side, otherwise no call ever reaches
     * onMethodCall.
     */
    public final String DIALOG_CHANNEL_NAME = "flutter_dialog_plugin";
    public MethodChannel dialogChannel;

    /**
     * Set once by getInstance and never reset here, so it lives as long as the class stays loaded.
     */
    private static FlutterDialogPlugin instance;
    private FlutterDialogPlugin(PluginRegistry.Registrar registrar){
        LogUtil.i(TAG, "(FlutterDialogPlugin) ");
        registerWith(registrar);
    }

    /**
     * Calling this again replaces dialogChannel with a new channel on the given messenger and adds
     * this object as an activity-result listener a second time.
     */
    public void registerWith(PluginRegistry.Registrar registrar) {
        LogUtil.i(TAG, "(register) ");
        dialogChannel = new MethodChannel(registrar.messenger(), DIALOG_CHANNEL_NAME);
        registrar.addActivityResultListener(this);
        dialogChannel.setMethodCallHandler(this);
    }

    /**
     * Only the registrar from the first call is used. Later calls return the same object and
     * ignore their argument, so the channel stays bound to the first messenger.
     */
    public static FlutterDialogPlugin getInstance(PluginRegistry.Registrar registrar){
        if(instance==null){
            instance = new FlutterDialogPlugin(registrar);
        }
        return instance;
    }

    /**
     * Keeps listeners in registration order and allows duplicates: a listener added twice is
     * called twice per event, and each unregister call removes only its first occurrence.
     */
    private List<FlutterDialogListener> mListeners=new ArrayList<FlutterDialogListener>();

    /**增加一个监听器
     * @param listener
     */
    public void registFlutterDialogListener(FlutterDialogListener listener) {
        LogUtil.i(TAG, "(registFlutterDialogListener) ");
        mListeners.add(listener);
    }
    /**
     * 注销一个监听器
     * @param listener
     */
    public void unRegistFlutterDialogListener(FlutterDialogListener listener) {
        mListeners.remove(listener);
    }

    // 回调接口
    public interface FlutterDialogListener {

        /** 显示dialog
         * @param call - 方法调用
         * @param result - 异步方法调用结果
         */
        void  onFlutterDialogShow(MethodCall call, MethodChannel.Result result);
        /** 隐藏dialog
         * @param call - 方法调用
         * @param result - 异步方法调用结果
         */
        void  onFlutterDialogHide(MethodCall call, MethodChannel.Result result);
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        LogUtil.i(TAG, "(onMethodCall) ");
        // Dispatches on the exact method string sent from Dart, so a name that differs in case
        // falls through to notImplemented.
        switch (call.method) {
            case "hideFlutterDialog":
                onFlutterDialogHide(call,result);
                break;
            case "showFlutterDialog":
                onFlutterDialogShow(call,result);
                break;
            default:
                result.notImplemented();
                break;
        }
    }

    private void onFlutterDialogHide(MethodCall call,
                                       MethodChannel.Result result) {
        LogUtil.e(TAG," hideFlutterDialog");
        // Every listener gets the same Result object, and a Flutter Result may be answered only
        // once: the listeners leave it, and it is answered here, with or without listeners.
        if (mListeners != null && mListeners.size() > 0) {
            for (FlutterDialogListener iterator : mListeners) {
                iterator.onFlutterDialogHide(call,result);
            }
        }
        result.success(null);
    }
    private void onFlutterDialogShow(MethodCall call,
                                       MethodChannel.Result result) {
        LogUtil.e(TAG," showFlutterDialog");
        if (mListeners != null && mListeners.size() > 0) {
            for (FlutterDialogListener iterator : mListeners) {
                iterator.onFlutterDialogShow(call,result);
            }
        }
        result.success(null);
    }

    /**
     * Returns false so the activity result stays available to other registered listeners.
     */
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.i(TAG, "(onActivityResult) ");
        return false;
    }

}
