/*
 * Bridges a Flutter method channel to a native Android text field used for editing a signature.
 * registerWith creates the channel and a plugin instance, and routes both method calls and
 * activity results to that instance. initTextField closes any field that is already open, then
 * builds a ModifySignTextFiledManager with its native view. It adds that view on top of the
 * activity content and shows it. Text changes typed in the native view come back through
 * mOnModifyNickViewListner and are forwarded to Flutter by sendTextChangedEvent, using the event
 * names returned by the two getters.
 */
package com.tencent.lgs.Plugin.textfield.modify_sign;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.sina.weibo.sdk.utils.LogUtil;
import com.tencent.lgs.Plugin.textfield.base.BaseFlutterTextFiledPlugin;
import com.tencent.lgs.Plugin.textfield.base.BaseTextFiledNativeView;
import com.tencent.lgs.Util.DensityUtil;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

public class FlutterModifySignTextFiledPlugin extends BaseFlutterTextFiledPlugin {

    public static final String PLUGIN_KEY_WORDS = "com.tencent.lgs.Plugin.textfield.modify_sign.FlutterModifySignTextFiledPlugin";
    public static final String CHANNEL_NAME = "flutter_modify_sign_textfield_plugin";
    protected final String VIEW_TO_FLUTTER = "h3d.flutter.io/modify_sign_msg_to_flutter";//发送事件给flutter的通道名
    protected final String CAPTRUE_VIEW_TO_FLUTTER = "h3d.flutter.io/modify_sign_view_capture";//截取当前view保存成图片


    private FlutterModifySignTextFiledPlugin(PluginRegistry.Registrar registrar) {
        super(registrar);
    }

    /**
     * Plugin registration.
     */
    public static void registerWith(PluginRegistry.Registrar registrar) {
        LogUtil.e("", "(registerWith) ");
        // channel is assigned without a declaration inside a static method, so it is a static
        // field inherited from the base class and shared with the other subclasses of
        // BaseFlutterTextFiledPlugin.
        channel = new MethodChannel(registrar.messenger(), CHANNEL_NAME);
        FlutterModifySignTextFiledPlugin plugin = new FlutterModifySignTextFiledPlugin(registrar);
        // Registering as an activity result listener lets the plugin receive results from
        // activities started from this screen.
        registrar.addActivityResultListener(plugin);
        channel.setMethodCallHandler(plugin);
    }

    @Override
    protected String getViewCaptrueToFlutterEventName() {
        return CAPTRUE_VIEW_TO_FLUTTER;
    }

    @Override
    protected String getToFlutterEventName() {
        return VIEW_TO_FLUTTER;
    }


    /**
     * Of these callbacks, only onTextChanged does real work: it passes both the current text and
     * the original text on to Flutter. The others do nothing or only log.
     */
    BaseTextFiledNativeView.OnViewListener mOnModifyNickViewListner = new BaseTextFiledNativeView.OnViewListener() {

        @Override
        public void onShowSysKeyBoard() {
        }

        @Override
        public void onEmptyText() {
            LogUtil.i(TAG, "(onEmptyText) ");
        }

        @Override
        public void onTextChanged(String text, String originalText) {
            sendTextChangedEvent(text, originalText);
        }

        @Override
        public void onPasteItemClick() {
        }
    };

    @Override
    protected void initTextField(MethodCall methodCall, MethodChannel.Result result) {
        LogUtil.i(TAG, "(initTextField) ");
        // Flutter sends statusBarHeight as a Double and widgetHeight as an int. A missing
        // widgetHeight fails when it is unboxed, and a missing statusBarHeight fails at intValue
        // below.
        Double statusBarHeight = (Double) methodCall.argument("statusBarHeight");
        int widgetHeight = (int) methodCall.argument("widgetHeight");
        // A null initText becomes an empty string, so the view is never built from null text.
        String initText = methodCall.argument("initText") == null ? "" : (String) methodCall.argument("initText");
        close(methodCall, result); // a field still open from an earlier launch goes first
        mTextFiledManager = new ModifySignTextFiledManager(activity, initText, mOnModifyNickViewListner);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The fraction is dropped before the dp to px conversion, so a height of 24.7 is treated
        // as 24 dp.
        params.topMargin = DensityUtil.dip2px(statusBarHeight.intValue());
        params.height = DensityUtil.dip2px(widgetHeight);
        activity.addContentView(mTextFiledManager.getTextFiledNativeView(), params);
        // This passes true to showWithDelayTimes, while the publish plugin passes false.
        showWithDelayTimes(methodCall, result, true);
    }
}
