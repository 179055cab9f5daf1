/*
 * Android side of a Flutter method channel that opens a native nickname text field over the
 * current activity and reports its events back to Flutter. registerWith builds the channel,
 * creates the plugin and installs it as the handler. initTextField closes any previous field and
 * builds a ModifyNickTextFiledManager whose view carries mOnModifyNickViewListner. It then adds
 * that view to the activity content at the requested offset and height. Listener callbacks become
 * event maps sent on sendToFlutterEvents, and the two name getters give the inherited code the
 * stream names for this field.
 */
package com.tencent.lgs.Plugin.textfield.modify_nick;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.sina.weibo.sdk.utils.LogUtil;
import com.tencent.lgs.Plugin.textfield.base.BaseFlutterTextFiledPlugin;
import com.tencent.lgs.Plugin.textfield.base.BaseTextFiledNativeView;
import com.tencent.lgs.Util.DensityUtil;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.util.HashMap;
import java.util.Map;

public class FlutterModifyNickTextFiledPlugin extends BaseFlutterTextFiledPlugin {
    public static final String PLUGIN_KEY_WORDS = "com.tencent.lgs.Plugin.textfield.modify_nick.FlutterModifyNickTextFiledPlugin";

    public static final String CHANNEL_NAME = "flutter_modify_nick_textfield_plugin";


    private FlutterModifyNickTextFiledPlugin(PluginRegistry.Registrar registrar){
        super(registrar);
    }

    public static void registerWith(PluginRegistry.Registrar registrar) {
        LogUtil.i("FlutterModifyNickTextFiledPlugin","(registerWith) CHANNEL_NAME:" + CHANNEL_NAME);
        // The channel goes into the inherited static field, so a later registration replaces it.
        channel = new MethodChannel(registrar.messenger(), CHANNEL_NAME);
        FlutterModifyNickTextFiledPlugin plugin =
                new FlutterModifyNickTextFiledPlugin(registrar);
        registrar.addActivityResultListener(plugin);
        // The handler is set last, so calls reach the plugin only after it is built and registered
        // for activity results.
        channel.setMethodCallHandler(plugin);
    }

    @Override
    protected void initTextField(MethodCall call, MethodChannel.Result result) {
        LogUtil.i(TAG,"(initTextField) ");
        Double statusBarHeight = (Double) call.argument("statusBarHeight");
        int widgetHeight = (int) call.argument("widgetHeight");
        // A missing initText becomes an empty string, so the view is not given null on this path.
        String initText = call.argument("initText") == null ? "" : call.argument("initText");
        close(call, result); // a field still open from an earlier launch goes first
        mTextFiledManager = new ModifyNickTextFiledManager(activity, initText, mOnModifyNickViewListner);
        FrameLayout.LayoutParams textFieldfLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The status bar height is truncated before conversion, so 24.7 becomes 24 before dip2px
        // turns it into pixels; the next line replaces MATCH_PARENT height with widgetHeight in
        // pixels.
        textFieldfLayoutParams.topMargin = DensityUtil.dip2px(statusBarHeight.intValue());
        textFieldfLayoutParams.height = DensityUtil.dip2px(widgetHeight);
        // addContentView lays the field over the existing activity content instead of replacing
        // it.
        activity.addContentView(mTextFiledManager.getTextFiledNativeView(), textFieldfLayoutParams);
        showWithDelayTimes(call,result,true);
    }

    /**
     * channel常量
     */
    protected final String ON_NATIVE_INPUT_TEXT_EMPTY = "sendOnTextEmpty";
    @Override
    protected void sendEmptyTextEvent() {
        LogUtil.i(TAG,"(sendEmptyTextEvent) ");
        if(sendToFlutterEvents != null) {
            Map<String, Object> events = new HashMap<>();
            events.put("event", ON_NATIVE_INPUT_TEXT_EMPTY);
            // Flutter receives a map of the form {event: sendOnTextEmpty}.
            sendToFlutterEvents.success(events);
        }
    }
    /**
     * Created together with the plugin, before any initTextField call hands it to a manager; paste
     * and keyboard callbacks are deliberately ignored.
     */
    protected BaseTextFiledNativeView.OnViewListener mOnModifyNickViewListner = new BaseTextFiledNativeView.OnViewListener(){

        @Override
        public void onEmptyText() {
            LogUtil.i(TAG, "(onEmptyText) ");
            sendEmptyTextEvent();
        }

        @Override
        public void onPasteItemClick() {

        }

        @Override
        public void onShowSysKeyBoard() {

        }

        @Override
        public void onTextChanged(String text,String editableToString) {
            sendTextChangedEvent(text, editableToString);
        }
    };

    protected final String VIEW_TO_FLUTTER = "h3d.flutter.io/modify_nick_msg_to_flutter";
    @Override
    protected String getToFlutterEventName() {
        return VIEW_TO_FLUTTER;
    }

    protected final String CAPTRUE_VIEW_TO_FLUTTER = "h3d.flutter.io/modify_nick_view_capture";
    @Override
    protected String getViewCaptrueToFlutterEventName() {
        return CAPTRUE_VIEW_TO_FLUTTER;
    }


}
