/*
 * Flutter plugin for the publish text field. onMethodCall maps each channel method name to a
 * handler, most of them in the base class. A "launch" call closes any field that is already open,
 * builds a TextFiledManager, adds its view over the activity content and shows it. Emoji insert
 * and delete calls go to the manager and do nothing before a field has been launched.
 */
package com.tencent.lgs.Plugin.textfield.publish;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.sina.weibo.sdk.utils.LogUtil;
import com.tencent.lgs.Plugin.textfield.base.BaseFlutterTextFiledPlugin;
import com.tencent.lgs.Util.DensityUtil;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.MethodChannel.Result;
import io.flutter.plugin.common.PluginRegistry;

public class FlutterTextFiledPlugin extends BaseFlutterTextFiledPlugin {

    public static final String PLUGIN_KEY_WORDS = "com.tencent.lgs.Plugin.textfield.publish.FlutterModifyNickTextFiledPlugin";
    protected static final String CHANNEL_NAME = "flutter_textfield_plugin";
    //发送事件给flutter的通道名
    protected final String VIEW_TO_FLUTTER = "h3d.flutter.io/publish_msg_to_flutter";
    //截取当前view保存成图片
    protected final String CAPTRUE_VIEW_TO_FLUTTER = "h3d.flutter.io/publish_view_capture";


    protected FlutterTextFiledPlugin(PluginRegistry.Registrar registrar) {
        super(registrar);
    }

    /**
     * Plugin registration.
     */
    public static void registerWith(PluginRegistry.Registrar registrar) {
        // This writes the same static channel field of the base class that other text field
        // plugins also set.
        channel = new MethodChannel(registrar.messenger(), CHANNEL_NAME);
        FlutterTextFiledPlugin plugin = new FlutterTextFiledPlugin(registrar);
        registrar.addActivityResultListener(plugin);
        channel.setMethodCallHandler(plugin);
    }

    /**
     * Each known method runs its handler and then replies success(null) at the single reply below.
     * An unknown method replies notImplemented and returns at once, so it never sends a second
     * reply.
     */
    @Override
    public void onMethodCall(MethodCall call, Result result) {
        LogUtil.e(TAG, "(onMethodCall) ");
        switch (call.method) {
            case "launch":
                initTextField(call, result);
                break;
            case "close":
                close(call, result);
                break;
            case "hide":
                hide(call, result);
                break;
            case "show":
                show(call, result);
                break;
            case "showWithDelayTimes":
                showWithDelayTimes(call, result, false);
                break;
            case "sendEmoji":
                sendEmoji(call, result);
                break;
            case "sendDeleteEmoji":
                sendDeleteEmoji(call, result);
                break;
            case "onShowEmojiPanel":
                onShowEmojiPanel(call, result);
                break;
            case "showKeyBoard":
                showKeyBoard(call, result);
                break;
            case "closeKeyboard":
                closeKeyboard(call, result);
                break;
            case "sendHyperlinkStringToNativeAction":
                sendHyperlinkStringToNativeAction(call, result);
                break;
            default:
                result.notImplemented();
                return;
        }
        result.success(null);
    }

    @Override
    protected String getToFlutterEventName() {
        return VIEW_TO_FLUTTER;
    }

    @Override
    protected String getViewCaptrueToFlutterEventName() {
        return CAPTRUE_VIEW_TO_FLUTTER;
    }


    @Override
    protected void initTextField(MethodCall methodCall, Result result) {
        LogUtil.e(TAG, " initTextField statusBarHeight:" + methodCall.argument("statusBarHeight"));
        // These are the same arguments the signature plugin reads. widgetHeight must be present,
        // or unboxing fails. A null initText becomes an empty string.
        Double statusBarHeight = (Double) methodCall.argument("statusBarHeight");
        int widgetHeight = (int) methodCall.argument("widgetHeight");
        String initText = methodCall.argument("initText") == null ? "" : (String) methodCall.argument("initText");
        close(methodCall, result); // a field still open from an earlier launch goes first
        // The listener passed here is a field inherited from the base class. The manager hands it
        // on to the native view.
        mTextFiledManager = new TextFiledManager(activity, initText, mOnShowSysKeyBoard);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The fraction of statusBarHeight is dropped before the dp to px conversion.
        params.topMargin = DensityUtil.dip2px(statusBarHeight.intValue());
        params.height = DensityUtil.dip2px(widgetHeight);
        activity.addContentView(mTextFiledManager.getTextFiledNativeView(), params);
        showWithDelayTimes(methodCall, result, false);
    }

    private void sendEmoji(MethodCall methodCall, Result result) {
        // emojiKeyValue may be null if Flutter leaves it out; it is passed to the manager
        // unchanged.
        String emojiKeyValue = methodCall.argument("emojiKeyValue");
        LogUtil.e(TAG, "(sendEmoji) emojiKeyValue:" + emojiKeyValue);
        if (mTextFiledManager != null)
            mTextFiledManager.addEmoji(emojiKeyValue);
    }

    /**
     * Deletion is left to the manager. Before a launch, or after a close that cleared the manager,
     * nothing happens.
     */
    private void sendDeleteEmoji(MethodCall methodCall, Result result) {
        LogUtil.e(TAG, "(sendDeleteEmoji):");
        if (mTextFiledManager != null)
            mTextFiledManager.deleteEmoji();
    }


}
