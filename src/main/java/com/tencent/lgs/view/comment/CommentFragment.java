/*
 * Bottom comment-input dialog: a caller creates it with newInstance, records the reply target with
 * showView, then shows it. onCreateDialog builds a Dialog from the comment layout, wires the
 * views, and posts a runnable that applies the recorded target 100 ms later: it sets the hint and
 * ids, restores the cached draft and opens the soft keyboard. Send passes the trimmed text and
 * reply ids to the listener, then hideView resets the target and dismisses. A keyboard listener
 * hides the dialog when the keyboard closes, unless the emoji panel replaced it.
 */
package com.tencent.lgs.view.comment;

import android.app.Activity;
import android.app.Dialog;
import android.app.FragmentManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.lgs.MainActivity;
import com.tencent.lgs.R;
import com.tencent.lgs.Util.DensityUtil;
import com.tencent.lgs.Util.EditHideUtil;
import com.tencent.lgs.Util.LogUtil;
import com.tencent.lgs.Util.UIExecuter;
import com.tencent.lgs.Util.Utility;
import com.tencent.lgs.view.comment.chatface.ChatFacePager;
import com.tencent.lgs.view.comment.chatface.PointLinearLayout;

public class CommentFragment extends BaseDialogFragment implements View.OnClickListener {

    private static final String TAG = "CommentFragment";

    /**
     * Set by newInstance, and by onCreateDialog for a fragment the system restores. It must be an
     * Activity, and the keyboard listener later casts it to MainActivity.
     */
    private Context mContext;
    /** 最大字数 */
    protected final int MAX_LENGTH = 280;

    //View类型 普通 内容底下 评论底下
    private final int VIEW_NORMAL = 0;
    /**
     * Content replies use commentId and the replied name; comment replies use the first-level ids
     * and replied-user fields. Both put the replied name in the hint.
     */
    private final int VIEW_CONTENT_REPLY = 1;
    private final int VIEW_COMMENT_REPLY = 2;

    //显示表情还是键盘 标识
    private final int VIEW_KEYBORD_ID = 0;
    private final int VIEW_CHATFACE_ID = 1;
    /**
     * dealUIWhenKeyboardHide reads this to tell a keyboard closed by the emoji button from one
     * closed by the user.
     */
    private int mCurrentShowViewId = VIEW_KEYBORD_ID;
    private FragmentManager mFragmentManager;

    /**
     * Reply target fields are set by showContentReplyView or showCommentReplyView, passed on with
     * each send, and reset to 0 or empty by resetToDefaultValue when hidden.
     */
    private int mCommentId = 0;  //评论ID
    private String mFirstLevelCommentId = "";
    private String mFirstLevelContentId = "";
    private long mReplyedUserId = 0; //被回复
    private String mReplyedCommentId = "";
    private String mReplyedUserName = "";  //被回复
    /**
     * Kept across hides; only closeView sets it back to VIEW_NORMAL, and each delayed show
     * overwrites it.
     */
    private int mViewType = VIEW_NORMAL;
    /**
     * True from the first run of the delayed show until hideView; while true, further delayed runs
     * skip setup, and hideView acts only when it is true.
     */
    private boolean mIsShow = false;

    /**
     * Draft mirrored on each text change, so a dialog hidden without sending gets it back on the
     * next show; only resetText clears it.
     */
    private String mCacheText = "";

    /**
     * 界面相关
     */
    private View placeholder_area;
    /**
     * Container the keyboard listener is attached to.
     */
    private FrameLayout fl_chat_main;

    private PicTxt ed_chat_edit;
    private RelativeLayout rl_video_chatFace;
    private ChatFacePager vp_chatFace;

    /**
     * Emoji and keyboard toggles; each method that changes them shows one and hides the other.
     */
    private ImageView iv_show_chatFace;
    private ImageView iv_show_keyboard;
    private TextView btn_send;

    private Dialog rootViewContainor;
    private boolean mFragmentCreated = false;

    private CommentView.CommentViewListener mCommentViewListener;
    public void setCommentViewListener(CommentView.CommentViewListener listener) {
        mCommentViewListener = listener;
    }


    /**
     * A context that is not an Activity throws ClassCastException here. The returned fragment has
     * no arguments, and all state lives in its fields.
     */
    public static CommentFragment newInstance(Context context) {
        LogUtil.i(TAG, "(newInstance) ");
        CommentFragment f = new CommentFragment();
        f.mContext = context;
        f.mFragmentManager = ((Activity) f.mContext).getFragmentManager();
        return f;
    }

    @Override
    public void onResume() {
        super.onResume();

        LogUtil.i(TAG, "(onResume) ");
        // Runs on every resume: removes the decor padding and makes the window fill the screen
        // over a translucent black background with alpha 136 of 255, dimming what lies behind the
        // panel.
        Window window = getDialog().getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.setBackgroundDrawable(new ColorDrawable(Color.argb(136, 0, 0, 0)));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState){
        LogUtil.i(TAG, "(onCreateDialog) ");
        mContext = getActivity();
        rootViewContainor = new Dialog(getActivity(), R.style.BottomDialog);
        // The no-title feature is requested before setContentView, as Android requires window
        // features to be set before content is added.
        rootViewContainor.requestWindowFeature(Window.FEATURE_NO_TITLE);
        rootViewContainor.setContentView(R.layout.comment_view);
        // An outside touch dismisses through the Dialog itself rather than through hideView.
        rootViewContainor.setCanceledOnTouchOutside(true);
        // init needs rootViewContainor created and its content set, since every view lookup goes
        // through this dialog.
        init();
        return rootViewContainor;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        LogUtil.i(TAG, "(onViewCreated) ");
        // Repeats the lookups and listener wiring and posts the delayed show again; a second run
        // finds mCommentViewShowInfo already consumed and returns early.
        init();
        super.onViewCreated(view, savedInstanceState);

    }

    private void init(){
        LogUtil.e(TAG, "init: ");
        // Views are looked up first, then click listeners attached, then the delayed show posted,
        // because both of the later steps use the looked-up fields.
        initCommentView();
        initClickEvent();
        showViewAfterViewCreated();
    }

    private void initCommentView(){
        LogUtil.e(TAG, "initCommentView: ");

        placeholder_area = rootViewContainor.findViewById(R.id.placeholder_area);
        fl_chat_main = (FrameLayout) rootViewContainor.findViewById(R.id.fl_chat_main);
        ed_chat_edit = (PicTxt) rootViewContainor.findViewById(R.id.ed_chat_edit);
        rl_video_chatFace = (RelativeLayout) rootViewContainor.findViewById(R.id.rl_video_chatFace);
        vp_chatFace = (ChatFacePager) rootViewContainor.findViewById(R.id.vp_chatFace);
        iv_show_chatFace = (ImageView) rootViewContainor.findViewById(R.id.iv_show_chatFace);
        iv_show_keyboard = (ImageView)rootViewContainor.findViewById(R.id.iv_show_keyboard);
        btn_send = (TextView)rootViewContainor.findViewById(R.id.btn_send);

        ed_chat_edit.setFilter(MAX_LENGTH);
        // Returning false lets the EditText still handle the touch for focus and cursor; the
        // listener only switches the panel state back to keyboard.
        ed_chat_edit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                LogUtil.d(TAG, "(onTouch) ed_chat_edit");
                onEditTextClick();
                return false;
            }
        });

        ed_chat_edit.setOnTextChanged(new PicTxt.OnTextChanged() {
            @Override
            public void onTextChanged(String content, String tips) {
                // Whitespace-only text counts as empty: "  " trims to "", so the send button turns
                // gray and unclickable.
                boolean isTextNull = content ==null || content.trim().equals("");
                changeSendBtnStatus(isTextNull);
                mCacheText = content;
            }

            @Override
            public void onPasteItemClick() {

            }
        });

        initChatFace();
        setPublicChatKeyboardListener();

    }

    private void changeSendBtnStatus(boolean isTextNull){
        LogUtil.i(TAG, "(changeSendBtnStatus) textIsNull:"+isTextNull);
        // Clickability is what stops an empty send. setOnClickListener in initClickEvent makes the
        // button clickable again, so this must also run after it, as the delayed show does.
        btn_send.setClickable(!isTextNull);
        if(isTextNull){
            btn_send.setBackgroundResource(R.drawable.comment_send_btn_gray_corners);
            btn_send.setTextColor(Color.parseColor("#b3b3b3"));
        }else {
            btn_send.setBackgroundResource(R.drawable.comment_send_btn_red_corners);
            btn_send.setTextColor(Color.parseColor("#ffffff"));
        }
    }

    private void initClickEvent(){
        LogUtil.e(TAG, "initClickEvent: ");
        placeholder_area.setOnClickListener(this);
        iv_show_chatFace.setOnClickListener(this);
        iv_show_keyboard.setOnClickListener(this);
        btn_send.setOnClickListener(this);
    }

    private void send(){
        // Text is trimmed, so "  hi " is sent as "hi"; the field and draft are cleared before the
        // listener runs, and the dialog hides afterwards.
        String content = ed_chat_edit.getText().toString().trim();

        LogUtil.e(TAG, "send: "+content);
        resetText();

        // With no listener the text is dropped and the dialog still hides.
        if(mCommentViewListener !=null){
            mCommentViewListener.onTextSend(mViewType,content,mCommentId,mFirstLevelCommentId,mFirstLevelContentId,
                    mReplyedUserId,mReplyedCommentId,
                    mReplyedUserName);
        }
        hideView();
    }

    /**
     * Only records the target in mCommentViewShowInfo; nothing is applied until
     * mShowKeyboardAndSetDefaultValue runs, and if that already ran, the record waits for the next
     * init.
     */
    public void showView(int viewType, int commentId, String firstLevelCommentId, String firstLevelContentId,
                         long replyedUserId, String replyedCommentId, String replyedUserName) {
        LogUtil.e(TAG, "showView: mViewType:" + mViewType+"_viewType:"+viewType+"_hashCode:"+hashCode()+"_mFragmentCreated:"+mFragmentCreated);
        mCommentViewShowInfo = new CommentViewShowInfo(viewType, commentId, firstLevelCommentId, firstLevelContentId,
                replyedUserId, replyedCommentId, replyedUserName);

    }

    public void showViewAfterViewCreated(){
        LogUtil.i(TAG, "(showViewAfterViewCreated) mShowKeyboardAndSetDefaultValue");
        // Posting one shared Runnable instance lets hideView cancel it with removePost.
        UIExecuter.Ins().PostDelay(100, mShowKeyboardAndSetDefaultValue);
    }
    private Runnable mShowKeyboardAndSetDefaultValue = new Runnable() {
        @Override
        public void run() {
            // With no pending info, as on a repeated post, the run does nothing and leaves mIsShow
            // unchanged.
            if(mCommentViewShowInfo == null){
                return;
            }
            LogUtil.i(TAG, "(run) mShowKeyboardAndSetDefaultValue mCommentViewShowInfo:" + mCommentViewShowInfo.toString());
            int viewType = mCommentViewShowInfo.viewType;
            int commentId = mCommentViewShowInfo.commentId;
            String firstLevelCommentId = mCommentViewShowInfo.firstLevelCommentId;
            String firstLevelContentId = mCommentViewShowInfo.firstLevelContentId;
            long replyedUserId = mCommentViewShowInfo.replyedUserId;
            String replyedCommentId = mCommentViewShowInfo.replyedCommentId;
            String replyedUserName = mCommentViewShowInfo.replyedUserName;
            // Cleared before use so a later run cannot apply the same target twice.
            mCommentViewShowInfo = null;
            // When already showing, the new target is dropped, and mIsShow stays true.
            if(!mIsShow){
                Utility.resetKeyboardShowValue();
                // Starting in keyboard mode means a later keyboard close hides the dialog.
                setCurrentShowViewId(VIEW_KEYBORD_ID);
                mViewType = viewType;
                // An unknown viewType sets no hint or ids, but mViewType still takes it and it is
                // sent with the text.
                if (mViewType == VIEW_NORMAL) {
                    showNormalView();
                } else if (mViewType == VIEW_CONTENT_REPLY) {
                    showContentReplyView(replyedUserName, commentId);
                } else if (mViewType == VIEW_COMMENT_REPLY) {
                    showCommentReplyView(firstLevelCommentId, firstLevelContentId, replyedUserId, replyedCommentId,
                            replyedUserName);
                }

                // Evaluated on the field's current text, before mCacheText is put back.
                changeSendBtnStatus(inputTextIsNull());
                if (ed_chat_edit != null) {
                    // Restores the draft from an earlier hide, moves the cursor to its end and
                    // opens the keyboard.
                    ed_chat_edit.setText(mCacheText);
                    ed_chat_edit.setSelectionEnd();
                    showSysKeyBoard();
                }

            }
            // Set on the already-showing path too, so isShowing stays true.
            mIsShow = true;
        }
    };
    private CommentViewShowInfo mCommentViewShowInfo = null;

    private boolean inputTextIsNull(){
        // A missing field counts as empty, which grays the send button.
        return ed_chat_edit== null||ed_chat_edit.getText().toString().trim().length()==0;
    }

    private void showContentReplyView(String replyObjName, int commentId) {
        LogUtil.i(TAG, "(showContentReplyView) replyObjName:"+replyObjName+"_commentId:"+commentId);
        // Hint is "回复 " plus the name, so a name X gives "回复 X".
        ed_chat_edit.setHint("回复 " + replyObjName);
        // Only mCommentId is stored for this type; the first-level and replied-user fields keep
        // their reset values.
        mCommentId = commentId;
    }

    private void showCommentReplyView(String commentId, String contentId, long replyedUserId, String replyedCommentId,
                                      String replyedUserName) {
        LogUtil.i(TAG, "(showCommentReplyView) commentId:"+commentId+"_contentId:"+contentId+"_replyedUserId:"+replyedUserId
                +"_replyedCommentId:"+replyedCommentId+"_replyedUserName:"+replyedUserName);
        mFirstLevelCommentId = commentId;
        mFirstLevelContentId = contentId;
        mReplyedUserId = replyedUserId;
        mReplyedCommentId = replyedCommentId;
        mReplyedUserName = replyedUserName;
        ed_chat_edit.setHint("回复 " + mReplyedUserName);
    }

    private void showNormalView() {
        if (ed_chat_edit != null) {
            // Depends on mContext, which onCreateDialog sets before init.
            ed_chat_edit.setHint(mContext.getString(R.string.comment_default_tips));
        }
    }

    public boolean isShowing(){
        return mIsShow;
    }

    public void hideView() {
        LogUtil.e(TAG, "hideView cancle mShowKeyboardAndSetDefaultValue:");
        // The guard makes repeated calls do nothing, since send, the placeholder click and the
        // keyboard-hide callback can all reach here.
        if(mIsShow) {
            mCommentViewShowInfo = null;
            // Cancels a pending delayed show so it cannot run on a dismissed dialog.
            UIExecuter.Ins().removePost(mShowKeyboardAndSetDefaultValue);
            hideChatFaceView();
            mIsShow = false;
            // Reply fields are reset, but mViewType and mCacheText are kept for the next show.
            resetToDefaultValue();
            dismiss();
        }
    }

    public void dealUIWhenKeyboardHide() {
        LogUtil.e(TAG, "dealUIWhenKeyboardHide: mCurrentShowViewId:" + mCurrentShowViewId);
        // Opening the emoji panel hides the keyboard on purpose, so only a close while in keyboard
        // mode hides the dialog.
        if (mCurrentShowViewId != VIEW_CHATFACE_ID) {
            hideView();
        }
    }

    public void dealUIWhenKeyboardOpen() {
        LogUtil.e(TAG, "dealUIWhenKeyboardOpen: ");
    }

    /**
     * @Title: setPublicChatKeyboardListener
     * @Description: 获取键盘高度并做处理
     */
    private void setPublicChatKeyboardListener() {
        LogUtil.e(TAG, "setPublicChatKeyboardListener: ");
        Utility.setKeyboardListenerForView(fl_chat_main, (MainActivity) mContext, new Utility.SoftKeyboard_CallBack() {

            @Override
            public void onSoftInput(boolean softInputShow, int keyboardHeight) {
                processPublicChatKeyboard(softInputShow, keyboardHeight);
            }
        });
    }

    private void processPublicChatKeyboard(boolean softInputShow, int keyboardHeight) {
        LogUtil.e(TAG, "processPublicChatKeyboard: softInputShow:" + softInputShow + "_keyboardHeight:" + keyboardHeight);
        // keyboardHeight is only logged; a shown keyboard causes no action.
        if (!softInputShow) {
            dealUIWhenKeyboardHide();
        }
    }

    @Override
    public void onClick(View v) {
        LogUtil.e(TAG, "onClick: ");
        // Unlisted ids fall through with no action.
        switch (v.getId()) {
            case R.id.iv_show_chatFace:// 表情开关
                showChatFaceView();
                break;
            case R.id.btn_send:
                send();
                break;
            case R.id.iv_show_keyboard:
                onKeyBoardClick();
                break;
            case R.id.placeholder_area:
                hideView();
                break;
        }
    }

    private void showChatFaceView() {
        LogUtil.e(TAG, "showChatFaceView: ");
        // Mode switches to emoji before the keyboard is hidden, so the resulting keyboard-hide
        // callback leaves the dialog open.
        setCurrentShowViewId(VIEW_CHATFACE_ID);
        hideSysKeyBoard();
        // The keyboard toggle replaces the emoji toggle so the user can switch back.
        rl_video_chatFace.setVisibility(View.VISIBLE);
        iv_show_keyboard.setVisibility(View.VISIBLE);
        iv_show_chatFace.setVisibility(View.GONE);
    }

    private void hideChatFaceView() {
        LogUtil.e(TAG, "hideChatFaceView: ");
        rl_video_chatFace.setVisibility(View.GONE);
    }

    private void initChatFace() {
        vp_chatFace.setTag(ed_chat_edit);
        vp_chatFace.setFacePoionLinearLayout((PointLinearLayout) rootViewContainor.findViewById(R.id.pll_video_chat_facePoint));
        // Pager and container share one height, 245 dp in pixels, with the pager placed 4 dp below
        // the container top.
        int pageHeihtVertical = getPageHeihtVertical();

        android.widget.RelativeLayout.LayoutParams vp_chatFaceParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, pageHeihtVertical);
        vp_chatFaceParams.topMargin = DensityUtil.dip2px(4f);
        vp_chatFace.setLayoutParams(vp_chatFaceParams);

        // The container gets LinearLayout.LayoutParams, so its parent layout must accept that
        // type.
        rl_video_chatFace.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, pageHeihtVertical));

    }


    public int getPageHeihtVertical() {
        return DensityUtil.dip2px(245f);
    }

    private void setCurrentShowViewId(int id) {
        mCurrentShowViewId = id;
    }

    private void onEditTextClick() {
        LogUtil.d(TAG, "(onEditTextClick) ");
        // Touching the field returns to keyboard mode and shows the emoji toggle again.
        if (isShowingChatFaceView()) {
            hideChatFaceView();
        }
        setCurrentShowViewId(VIEW_KEYBORD_ID);

        iv_show_keyboard.setVisibility(View.GONE);
        iv_show_chatFace.setVisibility(View.VISIBLE);
    }

    private void resetToDefaultValue() {
        // Back to keyboard mode: emoji toggle visible, keyboard toggle gone.
        mCurrentShowViewId = VIEW_KEYBORD_ID;
        iv_show_keyboard.setVisibility(View.GONE);
        iv_show_chatFace.setVisibility(View.VISIBLE);
        mCommentId = 0;
        mFirstLevelCommentId = "";
        mFirstLevelContentId = "";
        mReplyedUserId = 0;
        mReplyedCommentId = "";
        mReplyedUserName = "";
    }

    private void resetText() {
        ed_chat_edit.setText("");
        // Cleared here so the next show restores no draft.
        mCacheText = "";
    }

    public void closeView() {
        // Unlike hideView alone, it also drops the draft and returns to VIEW_NORMAL.
        hideView();
        resetText();
        mViewType = VIEW_NORMAL;
        removeFromParentView();
    }

    private void removeFromParentView() {

    }

    private boolean isShowingChatFaceView() {
        return mCurrentShowViewId == VIEW_CHATFACE_ID;
    }

    private void onKeyBoardClick() {
        LogUtil.d(TAG, "(onKeyBoardClick) ");
        iv_show_keyboard.setVisibility(View.GONE);
        iv_show_chatFace.setVisibility(View.VISIBLE);
        // Mode goes back to keyboard before the keyboard opens, so a later close of it hides the
        // dialog again.
        setCurrentShowViewId(VIEW_KEYBORD_ID);
        showSysKeyBoard();
        hideChatFaceView();
    }

    private void hideSysKeyBoard() {
        EditHideUtil.hideInputMethod(mContext, ed_chat_edit);
    }

    private void showSysKeyBoard() {
        // When the service is null, focus is not requested either.
        InputMethodManager ims = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (ims != null) {
            // Focus comes first, since showSoftInput targets the focused view.
            ed_chat_edit.requestFocus();
            ims.showSoftInput(ed_chat_edit, 0);
        }
    }

    public interface CommentViewListener {
        /**
         *
         * @param viewType 发送的回复 类型
         * @param chatText 发送的文本
         * @param commentId 回复的内容ID
         * @param firstLevelCommentId
         * @param firstLevelContentId
         * @param replyedUserId 被回复
         * @param replyedCommentId
         * @param replyedUserName 被回复
         */
        void onTextSend(int viewType,String chatText,int commentId,String firstLevelCommentId,
                        String firstLevelContentId,long replyedUserId,String replyedCommentId,String replyedUserName);
    }

    public void onUserLeaveHint() {
        // Not a fragment lifecycle callback; it runs only when something calls it.
        LogUtil.i(TAG, "(onUserLeaveHint) ");
        hideView();
    }

    @Override
    public void onDestroy() {
        LogUtil.i(TAG, "(onDestroy) ");
        super.onDestroy();
    }






}
