/*
 * Bridges a native comment-input dialog with Flutter: Flutter calls showComment, hideComment or
 * closeComment on a method channel, and the plugin creates or drives a CommentFragment in
 * response. When the user sends text, the fragment's listener passes it to sendTextToFlutter,
 * which pushes a map onto an event channel once Flutter is listening. The fragment reference, the
 * event sink and the activity are state shared across these callbacks. Construction needs a
 * MainActivity, because init registers a leave-hint listener on it and joins the shared
 * FlutterDialogPlugin so that a Flutter dialog appearing hides the comment dialog. Subclasses
 * change only the channel names.
 */
package com.tencent.lgs.Plugin.comment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.lgs.MainActivity;
import com.tencent.lgs.Plugin.dialog.FlutterDialogPlugin;
import com.tencent.lgs.Util.LogUtil;
import com.tencent.lgs.view.comment.CommentFragment;
import com.tencent.lgs.view.comment.CommentView;

import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.util.HashMap;
import java.util.Map;

public class BaseCommentPlugin implements MethodChannel.MethodCallHandler, PluginRegistry.ActivityResultListener {

    public static final String CHANNEL_NAME = "h3d.flutter.io/content_detail_input";
    /**
     * Static, so it is shared by every subclass; each registerWith overwrites it with the channel
     * it just created, leaving it pointing at the last one registered.
     */
    public static MethodChannel channel;
    protected final String TAG = getClass().getSimpleName();
    protected final String VIEW_TO_FLUTTER = "h3d.flutter.io/content_detail_comment_msg_to_flutter";
    protected final String ON_NATIVE_SEND_TEXT = "sendText";
    /**
     * Created lazily on the first showComment and reset to null by closeComment, so the next show
     * builds a new fragment; every other path null-checks it.
     */
    public CommentFragment mCommentView;
    protected MainActivity activity;
    /**
     * Holds the same activity as the activity field, typed as Context; showCommentView casts it
     * back to Activity to reach the fragment manager.
     */
    private Context mContext = null;
    /**
     * Non-null only between the Flutter side's onListen and onCancel; text sent outside that
     * window is dropped.
     */
    public EventChannel.EventSink sendToFlutterEvents = null;

    protected BaseCommentPlugin(PluginRegistry.Registrar registrar) {
        // init runs from here, so subclass overrides it calls, such as getToFlutterChannelName,
        // execute before the subclass's own field initializers.
        mContext = registrar.activity();
        init(registrar);
    }

    public static void registerWith(PluginRegistry.Registrar registrar) {
        channel = new MethodChannel(registrar.messenger(), CHANNEL_NAME);
        BaseCommentPlugin instance = new BaseCommentPlugin(registrar);
        // One object is both the activity-result listener and the method handler, so a single
        // instance owns the fragment state for this channel.
        registrar.addActivityResultListener(instance);
        channel.setMethodCallHandler(instance);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning false tells the registrar this plugin did not consume the result, leaving it
        // to other listeners.
        return false;
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        LogUtil.e(TAG, "(onMethodCall) ");
        switch (call.method) {
            case "showComment":
                showCommentView(call, result);
                break;
            case "hideComment":
                hideCommnetView();
                break;
            case "closeComment":
                closeCommentView();
                break;
            default:
                // Returns early so an unknown method gets only the notImplemented reply, not the
                // success below as well.
                result.notImplemented();
                return;
        }
        // Every known method replies success with no value, including a showComment that was
        // skipped because the fragment was already added.
        result.success(null);
    }

    public void init(PluginRegistry.Registrar registrar) {
        // The cast throws ClassCastException unless the hosting activity is MainActivity, which
        // the leave-hint registration needs.
        activity = (MainActivity) registrar.activity();
        activity.registUserLeaveHintListener(mOnUserLeaveHintListener);

        initToFlutterEvents(registrar);
        initFlutterDialogPlugin(registrar);
    }

    private void initFlutterDialogPlugin(PluginRegistry.Registrar registrar)
    {
        LogUtil.i(TAG, "(initFlutterDialogPlugin) ");
        FlutterDialogPlugin dialogPlugin = FlutterDialogPlugin.getInstance(registrar);
        dialogPlugin.registFlutterDialogListener(mFlutterDialogListener);
    }

    private void initCommnetView() {
        if (mCommentView == null) {
            mCommentView = CommentFragment.newInstance(mContext);
            mCommentView.setCommentViewListener(mCommentViewListener);
        }
    }

    private void showCommentView(MethodCall call, MethodChannel.Result result) {
        if (mCommentView == null) {
            initCommnetView();
        }

        // Each missing argument falls back to 0 or an empty string; the int casts unbox an
        // Integer, so a value arriving as another numeric type fails the cast.
        int viewType = call.argument("openType") == null ? 0 : (int) call.argument("openType");
        int commendId = call.argument("commendId") == null ? 0 : (int) call.argument("commendId");
        String firstLevelCommentId = call.argument("firstLevelCommentId") == null ? "" : (String) call.argument("firstLevelCommentId");
        String firstLevelContentId = call.argument("firstLevelContentId") == null ? "" : (String) call.argument("firstLevelContentId");
        // Flutter delivers small ints as Integer and large ones as Long
        long replyedUserId = call.argument("replyedUserId") == null ? 0 : ((Number) call.argument("replyedUserId")).longValue();
        String replyedCommentId = call.argument("replyedCommentId") == null ? "" : (String) call.argument("replyedCommentId");
        String replyedUserName = call.argument("replyedUserName") == null ? "" : (String) call.argument("replyedUserName");

        LogUtil.i(TAG, "(showCommentView) viewType:" + viewType + "_replyName:" + replyedUserName + "_commentId:" + commendId);
        // The fragment manager rejects adding the same fragment twice, so a repeated showComment,
        // such as two quick taps, only logs and the single open dialog stays.
        if (!mCommentView.isAdded()) {
            LogUtil.i(TAG, "(showCommentView) !mCommentView.isAdded()");
            mCommentView.showView(viewType, commendId, firstLevelCommentId, firstLevelContentId, replyedUserId, replyedCommentId, replyedUserName);
            mCommentView.show(((Activity) mContext).getFragmentManager(), "edit");
        } else {
            LogUtil.e(TAG, "(showCommentView) mCommentView.isAdded()");
        }
    }

    private void hideCommnetView() {
        if (mCommentView != null) {
            // Unlike closeCommentView, the reference is kept, so a later showComment reuses this
            // same fragment.
            mCommentView.hideView();
        }
    }

    private void closeCommentView() {
        if (mCommentView != null) {
            mCommentView.closeView();
            mCommentView = null;
        }
    }

    /**
     * Forwards MainActivity's user-leave-hint callback to the fragment, if one currently exists.
     */
    MainActivity.OnUserLeaveHintListener mOnUserLeaveHintListener = new MainActivity.OnUserLeaveHintListener() {
        @Override
        public void onUserLeaveHint() {
            if (mCommentView != null) {
                mCommentView.onUserLeaveHint();
            }
        }
    };

    ///------------发送给flutter事件 start------------

    protected String getToFlutterChannelName()
    {
        // Subclasses override this to give each comment screen its own event channel; this base
        // value applies only when a subclass does not.
        return VIEW_TO_FLUTTER;
    }

    private void initToFlutterEvents(PluginRegistry.Registrar registrar) {
        LogUtil.i(TAG, "(initToFlutterEvents) VIEW_TO_FLUTTER:" + getToFlutterChannelName());
        EventChannel toFlutterEvent = new EventChannel(registrar.messenger(), getToFlutterChannelName());
        toFlutterEvent.setStreamHandler(new EventChannel.StreamHandler() {
            @Override
            public void onListen(Object arguments, EventChannel.EventSink events) {
                LogUtil.i(TAG, "(onListen) initToFlutterEvents");
                // Keeps the sink for later sendTextToFlutter calls; a new listen replaces the
                // previous sink.
                sendToFlutterEvents = events;
            }

            @Override
            public void onCancel(Object arguments) {
                LogUtil.i(TAG, "(onCancel) initToFlutterEvents");
                sendToFlutterEvents = null;
            }
        });
    }

    protected void sendTextToFlutter(int viewType, String msg, int commentId, String firstLevelCommentId, String firstLevelContentId, long replyedUserId, String replyedCommentId, String replyedUserName) {
        LogUtil.i(TAG, "(sendTextToFlutter) text:" + msg + "_viewType:" + viewType + "_commentId:" + commentId + "_sendToFlutterEvents:" + sendToFlutterEvents);
        // For example, text sent before the Flutter side subscribes is lost without error, since
        // nothing queues it.
        if (sendToFlutterEvents != null) {
            Map<String, Object> temp = new HashMap<>();
            // The event key lets the Flutter listener recognise a send-text message; the remaining
            // keys carry the values the fragment passed to onTextSend.
            temp.put("event", ON_NATIVE_SEND_TEXT);
            temp.put("text", msg);
            temp.put("commentId", commentId);
            temp.put("viewType", viewType);

            temp.put("firstLevelCommentId", firstLevelCommentId);
            temp.put("firstLevelContentId", firstLevelContentId);
            temp.put("replyedUserId", replyedUserId);
            temp.put("replyedCommentId", replyedCommentId);
            temp.put("replyedUserName", replyedUserName);
            sendToFlutterEvents.success(temp);
        }
    }


    //------------发送给flutter事件 end------------
    CommentView.CommentViewListener mCommentViewListener = new CommentView.CommentViewListener() {

        @Override
        public void onTextSend(int viewType, String msg, int commentId, String firstLevelCommentId, String firstLevelContentId, long replyedUserId, String replyedCommentId, String replyedUserName) {
            LogUtil.i(TAG, "(onTextSend) mCommentViewListener");

            // Goes through the protected method so a subclass can change how text reaches Flutter.
            sendTextToFlutter(viewType, msg, commentId, firstLevelCommentId, firstLevelContentId, replyedUserId, replyedCommentId, replyedUserName);
        }
    };

    /**
     * Registered with the shared FlutterDialogPlugin in init; both callbacks ignore the call and
     * result and defer to the protected hooks below.
     */
    FlutterDialogPlugin.FlutterDialogListener mFlutterDialogListener = new FlutterDialogPlugin.FlutterDialogListener()
    {
        @Override
        public void onFlutterDialogHide(MethodCall call, MethodChannel.Result result) {
            BaseCommentPlugin.this.onFlutterDialogHide();
        }

        @Override
        public void onFlutterDialogShow(MethodCall call, MethodChannel.Result result) {
            BaseCommentPlugin.this.onFlutterDialogShow();
        }
    };

    /**
     * Only logs; the comment dialog is not restored when the Flutter dialog closes.
     */
    protected void onFlutterDialogHide()
    {
        LogUtil.e(TAG, " hideFlutterDialog");
    }

    protected void onFlutterDialogShow() {
        LogUtil.e(TAG, " showFlutterDialog");
        //已经弹出了dialog了，隐藏评论的dialog
        if (mCommentView != null && mCommentView.isShowing()) {
            mCommentView.hideView();
        }
    }

}
