/*
 * Bridges a Flutter method channel to a native Android text field laid over the main activity.
 * Each call is routed by name to a BaseTextFiledManager. A "launch" call creates that manager
 * after closing any earlier one, and the other commands forward to it only while it exists. Native
 * view callbacks go back to Flutter over two event channels: one carries keyboard, text-change and
 * paste events, and the other carries a string capture of the view. Flutter dialog show and hide
 * notices, and the activity's user-leave hint, are also relayed to the manager, so the field is
 * hidden behind Flutter dialogs and restored once they close.
 */
package com.tencent.lgs.Plugin.textfield.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.view.Display;
import android.widget.FrameLayout;

import com.sina.weibo.sdk.utils.LogUtil;
import com.tencent.lgs.MainActivity;
import com.tencent.lgs.Plugin.dialog.FlutterDialogPlugin;
import com.tencent.lgs.Util.DensityUtil;
import com.tencent.lgs.Util.StringUtils;
import com.tencent.lgs.Util.UIExecuter;

import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.util.HashMap;
import java.util.Map;

public class BaseFlutterTextFiledPlugin implements MethodChannel.MethodCallHandler, PluginRegistry.ActivityResultListener{

  /**
   * Uses the runtime class's simple name, so a subclass logs under its own name.
   */
  protected final String TAG = this.getClass().getSimpleName();
  protected final String VIEW_TO_FLUTTER = "";
  protected final String CAPTRUE_VIEW_TO_FLUTTER = "";

  protected final int MAX_LENGTH = 1000;

  protected MainActivity activity;
  public static final String CHANNEL_NAME = "flutter_textfield_plugin";
  /**
   * Static, so each registerWith call replaces the channel that any earlier instance was bound to.
   */
  public static MethodChannel channel;
  /**
   * Null until the first "launch" call and again after "close"; every forwarding method checks for
   * null, so commands sent outside that window are ignored.
   */
  protected BaseTextFiledManager mTextFiledManager;

  /**
   * Protected; the only construction path shown here is registerWith.
   */
  protected BaseFlutterTextFiledPlugin(PluginRegistry.Registrar registrar)
  {
    init(registrar);
  }

  /**
   * The channel is created first, then the new instance is registered both as the activity-result
   * listener and as the method handler.
   */
  public static void registerWith(PluginRegistry.Registrar registrar) {
    channel = new MethodChannel(registrar.messenger(), CHANNEL_NAME);
    final BaseFlutterTextFiledPlugin baseFlutterTextFiledPlugin = new BaseFlutterTextFiledPlugin(registrar);
    registrar.addActivityResultListener(baseFlutterTextFiledPlugin);
    channel.setMethodCallHandler(baseFlutterTextFiledPlugin);
  }

  private void init(final PluginRegistry.Registrar registrar)
  {
    LogUtil.i(TAG,"(init) ");
    // Precondition: the registrar's activity must be a MainActivity, or this cast throws
    // ClassCastException.
    activity = (MainActivity) registrar.activity();
    // Instance field initializers run before the constructor body, so the listener fields
    // referenced here and below are already non-null when init runs.
    activity.registUserLeaveHintListener(mOnUserLeaveHintListener);
    initToFlutterEvents( registrar);    //初始化flutter event
    initScreenCaptrueToFlutterEvents(registrar);
    initFlutterDialogPlugin(registrar);
  }




  /**
   * Relays the activity's user-leave hint to whichever manager is current, if any.
   */
  MainActivity.OnUserLeaveHintListener mOnUserLeaveHintListener =new MainActivity.OnUserLeaveHintListener(){


    @Override
    public void onUserLeaveHint() {
      if(mTextFiledManager !=null) {
        mTextFiledManager.onUserLeaveHint();
       }
      }

  };

  /**
   * Ignores the call and result it is given and only triggers this plugin's own dialog hide and
   * show handling.
   */
  FlutterDialogPlugin.FlutterDialogListener mFlutterDialogListener = new FlutterDialogPlugin.FlutterDialogListener(){
    @Override
    public void onFlutterDialogShow(MethodCall call, MethodChannel.Result result) {
      BaseFlutterTextFiledPlugin.this.onFlutterDialogShow();

    }

    @Override
    public void onFlutterDialogHide(MethodCall call, MethodChannel.Result result) {
      BaseFlutterTextFiledPlugin.this.onFlutterDialogHide();

    }
  };

  private void initFlutterDialogPlugin(PluginRegistry.Registrar registrar){
    LogUtil.i(TAG,"(initFlutterDialogPlugin) ");
    FlutterDialogPlugin.getInstance(registrar).registFlutterDialogListener(mFlutterDialogListener);

  }

  private void initScreenCaptrueToFlutterEvents(PluginRegistry.Registrar registrar)
  {
    LogUtil.i(TAG,"(initScreenCaptrueToFlutterEvents) VIEW_TO_FLUTTER:"+getViewCaptrueToFlutterEventName());
    // The channel name comes from an overridable getter that runs inside the constructor.
    EventChannel eventChannel =  new EventChannel(registrar.messenger(), getViewCaptrueToFlutterEventName());
    eventChannel.setStreamHandler(new EventChannel.StreamHandler(){

      @Override
      public void onListen(Object arguments, EventChannel.EventSink events) {
        LogUtil.i(TAG,"(onListen) initToFlutterEvents");
        // The sink is kept only between listen and cancel; every send method returns early while
        // it is null, so events raised before Flutter listens are dropped.
        sendScreenCaptrueToFlutterEvents = events;
      }

      @Override
      public void onCancel(Object arguments) {
        LogUtil.i(TAG,"(onCancel) initToFlutterEvents");
        sendScreenCaptrueToFlutterEvents = null;
      }
    });
  }

  /**
   * Overridable hook naming the capture event channel. It is called from the constructor through
   * init, so an override must not rely on its own subclass's fields being initialized yet.
   */
  protected String getViewCaptrueToFlutterEventName()
  {
    return "";
  }

  /**
   * Overridable hook naming the main event channel, subject to the same constructor-time rule as
   * the capture name.
   */
  protected String getToFlutterEventName()
  {
    return "";
  }

    private void initToFlutterEvents( PluginRegistry.Registrar registrar)
    {
      LogUtil.i(TAG,"(initToFlutterEvents) VIEW_TO_FLUTTER:" + getToFlutterEventName());
      EventChannel eventChannel =  new EventChannel(registrar.messenger(), getToFlutterEventName());
      eventChannel.setStreamHandler(new EventChannel.StreamHandler(){

        @Override
        public void onListen(Object arguments, EventChannel.EventSink events) {
          LogUtil.i(TAG,"(onListen) initToFlutterEvents");
         sendToFlutterEvents = events;
        }

        @Override
        public void onCancel(Object arguments) {
          LogUtil.i(TAG,"(onCancel) initToFlutterEvents");
          sendToFlutterEvents = null;
        }
    });
  }


  /**
   * Handlers never reply themselves: every recognised command gets one success(null) after its
   * handler returns. A Flutter "showWithDelayTimes" passes false, so it shows the view without
   * raising the keyboard, whereas launch passes true.
   */
  @Override
  public void onMethodCall(MethodCall call, MethodChannel.Result result) {
    LogUtil.e(TAG,"(onMethodCall) ");
    switch (call.method)
    {
      case "launch":
        initTextField(call,result);
      break;
      case "show":
        show(call,result);
        break;
      case "hide":
        hide(call,result);
        break;
      case "close":
        close(call,result);
        break;
      case "sendEmoji":
        sendEmoji(call,result);
        break;
      case "sendDeleteEmoji":
        sendDeleteEmoji(call,result);
        break;
      case "onShowEmojiPanel":                //表情面板显示，系统软键盘需要收起
        onShowEmojiPanel(call,result);
        break;
      case "showWithDelayTimes":
         showWithDelayTimes(call,result,false);
        break;
      case "showKeyBoard":
        showKeyBoard(call,result);
        break;
      case "closeKeyboard":
        closeKeyboard(call,result);
        break;
      default:
        result.notImplemented();
        // Returning here keeps success from being sent after notImplemented, which would answer
        // the same call twice.
        return;
    }
    result.success(null);
  }



  /**
   * With a "rect" map, its dp values for width, height, left and top (all four keys required)
   * become pixels, with right and bottom margins of zero. For example, a width of 100 at density
   * 2.0 gives 200 px. Without "rect", the view takes the full display size in pixels.
   */
  protected FrameLayout.LayoutParams buildLayoutParams(MethodCall call) {
    LogUtil.e(TAG,"(buildLayoutParams) ");
    android.widget.FrameLayout.LayoutParams params;
    //noinspection unchecked
    Map<String, Number> rect = (Map<String, Number>) call.argument("rect");
    if (rect != null) {
      params = new android.widget.FrameLayout.LayoutParams(
              dp2px(activity, rect.get("width").intValue()), dp2px(activity, rect.get("height").intValue()));
      params.setMargins(dp2px(activity, rect.get("left").intValue()), dp2px(activity, rect.get("top").intValue()), 0, 0);
    } else {
      Display display = activity.getWindowManager().getDefaultDisplay();
      Point size = new Point();
      display.getSize(size);
      int width = size.x;
      int height = size.y;
      params = new android.widget.FrameLayout.LayoutParams(width, height);
    }
    return params;
  }

  protected void initTextField(MethodCall call, MethodChannel.Result result) {
    LogUtil.e(TAG, " initTextField statusBarHeight:" + call.argument("statusBarHeight"));
    // The standard codec delivers a Dart double as Double, which this assignment requires;
    // widgetHeight must arrive as an integer.
    Double statusBarHeight = call.argument("statusBarHeight");
    int widgetHeight = call.argument("widgetHeight");
    String initText = call.argument("initText") == null ? "" : call.argument("initText");      //允许为空
    // Closing first also cancels the old manager's pending delayed show, so two native views are
    // never attached at once.
    close(call,result);       // a field still open from an earlier launch goes first
    mTextFiledManager = new BaseTextFiledManager(activity,mOnShowSysKeyBoard,initText);
    android.widget.FrameLayout.LayoutParams params = new android.widget.FrameLayout.LayoutParams(
            android.widget.FrameLayout.LayoutParams.MATCH_PARENT,
            android.widget.FrameLayout.LayoutParams.MATCH_PARENT);

    // intValue truncates before conversion, e.g. 24.7 dp becomes 24 dp; both the margin and the
    // height go through DensityUtil.dip2px.
    params.topMargin = DensityUtil.dip2px(statusBarHeight.intValue());
    params.height = DensityUtil.dip2px(widgetHeight);
    // The view is added over the activity's existing content with full width and the computed top
    // margin and height.
    activity.addContentView(mTextFiledManager.getTextFiledNativeView(), params);
    // Passes true so the keyboard is raised when the delayed show fires.
    showWithDelayTimes(call,result,true);
  }

  private void sendEmoji(MethodCall call, MethodChannel.Result result)
  {
      String emojiKeyValue = call.argument("emojiKeyValue");
      LogUtil.e(TAG,"(sendEmoji) emojiKeyValue:"+emojiKeyValue);
      if(mTextFiledManager !=null) {
        mTextFiledManager.addEmoji(emojiKeyValue);
      }
  }

  protected void addEmoji(MethodCall call, MethodChannel.Result result)
  {
  }

  private void sendDeleteEmoji(MethodCall call, MethodChannel.Result result)
  {
    LogUtil.e(TAG,"(sendDeleteEmoji):");
    if(mTextFiledManager!=null)
    {
      mTextFiledManager.deleteEmoji();
    }
  }

  /**
   * Dropping the reference makes every later command a no-op until the next launch.
   */
  protected void close(MethodCall call, MethodChannel.Result result) {
    LogUtil.e(TAG, " close");
    if (mTextFiledManager != null) {
      mTextFiledManager.close();
      mTextFiledManager = null ;
    }
  }


  protected void hide(MethodCall call, MethodChannel.Result result) {
    LogUtil.e(TAG, " hide");
    if (mTextFiledManager != null) {
      mTextFiledManager.hide();
    }
  }

  protected void show(MethodCall call, MethodChannel.Result result) {
    LogUtil.e(TAG, " show");
    if (mTextFiledManager != null) {
      mTextFiledManager.show(call,result);
    }
  }

  protected void showWithDelayTimes(MethodCall call, MethodChannel.Result result,boolean showSysKeyBoard) {
    LogUtil.i(TAG, " showWithDelayTimes");
    if (mTextFiledManager != null) {
      mTextFiledManager.showWithDelayTimes(call,result,showSysKeyBoard);
    }
  }


  protected void onFlutterDialogHide() {
    LogUtil.e(TAG, " hideFlutterDialog");
    // The manager field is read when the runnable runs after 150 ms, not now, so a close in
    // between leaves nothing to restore.
    UIExecuter.Ins().PostDelay(150L, new Runnable() {
      @Override
      public void run() {
        if(mTextFiledManager !=null)
        {
          mTextFiledManager.onFlutterDialogHide();
        }
      }
    });

  }

  /** 有dialog弹出时，如果该控件是显示的，先发送一个截图给flutter*/
  protected void onFlutterDialogShow() {
    // The guard means the capture and the remembered show state happen only while the view is
    // visible. The capture must precede the manager's hide, which would otherwise leave only a
    // hidden view to capture.
    LogUtil.e(TAG, " showFlutterDialog");
    if(mTextFiledManager !=null&&mTextFiledManager.viewIsShowing())
    {
      sendCaptureToFlutter();             //先发送截图给flutter，然后再隐藏
      mTextFiledManager.onFlutterDialogShow();
    }
  }

  /**
   * Rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5 = 28.
   */
  public int dp2px(Context context, float dp) {
    float scale = context.getResources().getDisplayMetrics().density;
    return (int) (dp * scale + 0.5f);
  }

  @Override
  public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
    LogUtil.e(TAG, " onActivityResult");
    // Returning false leaves the activity result for other listeners.
    return false;
  }

  protected void onShowEmojiPanel(MethodCall call, MethodChannel.Result result)
  {
    LogUtil.e(TAG,"(onShowEmojiPanel):");
    if(mTextFiledManager!=null)
    {
      mTextFiledManager.onShowEmojiPanel();
    }

  }

  protected void showKeyBoard(MethodCall call, MethodChannel.Result result)
  {
    LogUtil.e(TAG,"(showKeyBoard):");
    if(mTextFiledManager!=null)
    {
      mTextFiledManager.showKeyboard();
    }

  }

  protected void closeKeyboard(MethodCall call, MethodChannel.Result result)
  {
    LogUtil.e(TAG,"(closeKeyboard):");
    if(mTextFiledManager!=null)
    {
      mTextFiledManager.hideKeyboard();
    }

  }

  //将超链接字符串发送到原生
  protected void sendHyperlinkStringToNativeAction(MethodCall call, MethodChannel.Result result)
  {
    if(mTextFiledManager!=null)
    {
      // A missing "hyperlinkStr" is replaced with an empty string, so null is never passed to
      // insertText.
      String hyperlinkStr=call.argument("hyperlinkStr")==null?"":call.argument("hyperlinkStr");
      LogUtil.i(TAG,"(sendHyperlinkStringToNativeAction) hyperlinkStr:"+hyperlinkStr );
      mTextFiledManager.insertText(hyperlinkStr);
    }
  }

  /**
   * Handed to each manager that launch creates; each view callback is turned into an event for
   * Flutter.
   */
  protected BaseTextFiledNativeView.OnViewListener mOnShowSysKeyBoard = new BaseTextFiledNativeView.OnViewListener(){

    @Override
    public void onShowSysKeyBoard() {
      sendOnShowKeyBoardEvent();
    }

    @Override
    public void onEmptyText()
    {
      sendEmptyTextEvent();
    }

    @Override
    public void onTextChanged(String text,String originalText) {
      LogUtil.i(TAG,"(onTextChanged) text:"+text +"_originalText:" +originalText);
      sendTextChangedEvent(text,originalText);
    }

    @Override
    public void onPasteItemClick()
    {
      BaseFlutterTextFiledPlugin.this.sendPasteItemClickEvent();
    }


  };

  /**
   * The event names below travel under the "event" key of each map sent to Flutter.
   */
  protected final String ON_NATIVE_INPUT_SCREEN_CAPTRUE = "sendOnSceenCaptrue";
  protected EventChannel.EventSink sendScreenCaptrueToFlutterEvents = null;

  public EventChannel.EventSink sendToFlutterEvents = null;

  protected final String ON_NATIVE_SHOW_KEYBOARD ="sendOnShowKeyBoardEvent";
  protected final String ON_NATIVE_INPUT_TEXT_CHANGED = "sendOnTextChanged";
  protected final String ON_NATIVE_INPUT_PASTE_CALLBACK = "sendOnTextPaste";

  protected void sendCaptureToFlutter()                      //发送截图到flutter
  {

      LogUtil.i(TAG,"(sendCaptureToFlutter) ");
      // Nothing is sent if Flutter is not listening on the capture channel or no field exists.
      if(sendScreenCaptrueToFlutterEvents == null|| mTextFiledManager ==null)
        return;
      String bitmapBase64Url = mTextFiledManager.getViewCaptrue(); //获取到截图字符串
      Map<String, Object> arguments = new HashMap<>();
      arguments.put("event", ON_NATIVE_INPUT_SCREEN_CAPTRUE);
      arguments.put("value", bitmapBase64Url);
      LogUtil.i(TAG,"(sendCaptureToFlutter) bitmapBase64Url:"+bitmapBase64Url);
      sendScreenCaptrueToFlutterEvents.success(arguments);
  }

  protected void sendOnShowKeyBoardEvent()                //通知flutter键盘显示事件
  {
    LogUtil.i(TAG,"(sendOnShowKeyBoardEvent) ");
    if(sendToFlutterEvents == null)
      return;
    Map<String, Object> arguments = new HashMap<>();
    arguments.put("event",ON_NATIVE_SHOW_KEYBOARD);
    sendToFlutterEvents.success(arguments);
  }

  /**
   * Only logs; this base class sends no event to Flutter for empty text.
   */
  protected void sendEmptyTextEvent() {
    LogUtil.i(TAG,"(sendEmptyTextEvent) ");
  }

  protected void sendTextChangedEvent(String text,String originalText)//通知flutter输入框事件
  {
    LogUtil.i(TAG,"(sendTextChangedEvent) text:"+text +"_originalText:" +originalText);
    // The trimmed text comes from originalText, while the length is computed from text, so the two
    // values can come from different strings; e.g. "  hi " is sent as "hi".
    String text_trim = originalText.trim();            //去除首尾空格
    int textLength = StringUtils.calculateLength(text);
    LogUtil.i(TAG,"(sendTextChangedEvent) _onNativeTextChanged text_trim:"+text.trim() +"_textLength:"+textLength);
    if(sendToFlutterEvents == null)
      return;
    Map<String, Object> arguments = new HashMap<>();
    arguments.put("event", ON_NATIVE_INPUT_TEXT_CHANGED);
    arguments.put("text", text_trim);
    arguments.put("textLength",textLength);
    sendToFlutterEvents.success(arguments);
  }

  /**
   * Carries only the event name, with no pasted content.
   */
  private void sendPasteItemClickEvent()                //通知flutter粘贴事件
  {
    LogUtil.i(TAG,"(sendPasteItemClickEvent) ");
    if(sendToFlutterEvents == null)
      return;
    Map<String, Object> arguments = new HashMap<>();
    arguments.put("event", ON_NATIVE_INPUT_PASTE_CALLBACK);
    sendToFlutterEvents.success(arguments);
  }
}
