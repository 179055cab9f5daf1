/*
 * A comment input panel that sits inside a popup window and sends typed text with the ids of the
 * comment being replied to. showView picks one of three modes, sets the hint and stores only the
 * reply ids that mode needs, then shows the popup with the soft keyboard forced visible. send
 * passes the trimmed text and the stored ids to the listener, then hides the panel. A face pager
 * can take the keyboard's place, and mCurrentShowViewId records which of the two is up. A
 * keyboard-hide callback closes the panel only in keyboard mode, since opening the face pager
 * hides the keyboard on purpose.
 */
package com.tencent.lgs.view.comment;

import android.content.Context;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.lgs.MainActivity;
import com.tencent.lgs.R;
import com.tencent.lgs.Util.DensityUtil;
import com.tencent.lgs.Util.EditHideUtil;
import com.tencent.lgs.Util.LogUtil;
import com.tencent.lgs.Util.Utility;
import com.tencent.lgs.view.HPopWindow;
import com.tencent.lgs.view.comment.chatface.ChatFacePager;
import com.tencent.lgs.view.comment.chatface.PointLinearLayout;

/**
 * 评论View.
 */
public class CommentView extends RelativeLayout implements View.OnClickListener {
    private static final String TAG = "CommentView";
    /**
     * 10 * 28 = 280 characters; initCommentView hands this limit to the edit box filter.
     */
    protected final int MAX_LENGTH = 10 * 28;// 最大输入字数

    //View Container
    private View rootViewContainor;
    private View placeholder_area;
    private PicTxt ed_chat_edit;
    private RelativeLayout rl_video_chatFace;
    private ImageView iv_show_chatFace, iv_show_keyboard;
    private TextView btn_send;
    private ChatFacePager vp_chatFace;

    /**
     * Set by showView to one of the three constants below. hideView keeps it and only closeView
     * resets it to VIEW_NORMAL, so send always reports the mode of the latest showView.
     */
    private int mViewType = 0;
    private final int VIEW_NORMAL = 0;
    private final int VIEW_CONTENT_REPLY = 1;
    private final int VIEW_COMMENT_REPLY = 2;
    /**
     * Makes showView and hideView idempotent, so a second call neither re-shows nor re-dismisses
     * the popup.
     */
    private boolean mIsShow = false;


    //data
    private Context mContext;


    private HPopWindow mpopupWindow;

    private final int VIEW_KEYBORD_ID = 0;
    private final int VIEW_CHATFACE_ID = 1;
    /**
     * dealUIWhenKeyboardHide reads this. While it equals VIEW_CHATFACE_ID a closing keyboard is
     * expected and must not close the panel.
     */
    private int mCurrentShowViewId = VIEW_KEYBORD_ID;// 记录当前是显示键盘还是表情面板

    private CommentViewListener mCommentViewListener;

    //one level reply
    private int mCommentId = 0;
    //two level reply
    private String mFirstLevelCommentId = "";//一级评论ID
    /**
     * Only VIEW_COMMENT_REPLY fills these five fields, and only VIEW_CONTENT_REPLY fills
     * mCommentId. resetToDefaultValue puts all of them back to 0 or empty on every hideView.
     */
    private String mFirstLevelContentId = ""; //一级评论内容id
    private long mReplyedUserId = 0;//被回复的用户ID
    private String mReplyedCommentId = "";//被回复的评论ID（如果是回复评论类型）
    private String mReplyedUserName = "";//被回复的用户名字


    public static final  String PLUGIN_KEY_WORDS = CommentView.class.getCanonicalName();

    /**
     * Builds the whole view tree at once. The context must be a MainActivity, because the keyboard
     * listener and initPopWindow cast it to one.
     */
    public CommentView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public void setCommentViewListener(CommentViewListener commentViewListener) {
        mCommentViewListener = commentViewListener;
    }

    /**
     * The layout must be inflated before initClickEvent looks up views to attach listeners.
     */
    private void init() {
        LogUtil.e(TAG, "init: ");
        initCommentView();
        initClickEvent();
    }


    private void initCommentView() {
        LogUtil.e(TAG, "initCommentView: ");
        // With attachToRoot true, the layout is added as a child of this RelativeLayout and the
        // call returns this view, so each findViewById below searches inside it.
        rootViewContainor = LayoutInflater.from(mContext).inflate(R.layout.comment_view, this, true);

        placeholder_area = rootViewContainor.findViewById(R.id.placeholder_area);
        ed_chat_edit = (PicTxt) rootViewContainor.findViewById(R.id.ed_chat_edit);

        rl_video_chatFace = (RelativeLayout) rootViewContainor.findViewById(R.id.rl_video_chatFace);
        vp_chatFace = (ChatFacePager) rootViewContainor.findViewById(R.id.vp_chatFace);
        iv_show_chatFace = (ImageView) rootViewContainor.findViewById(R.id.iv_show_chatFace);
        iv_show_keyboard = (ImageView) rootViewContainor.findViewById(R.id.iv_show_keyboard);
        btn_send = (TextView) rootViewContainor.findViewById(R.id.btn_send);

        ed_chat_edit.setFilter(MAX_LENGTH);// 设置最大输入字数

        // Returning false lets the touch reach the edit box, so it still gets focus and a cursor.
        // onEditTextClick only switches the panel back to keyboard mode.
        ed_chat_edit.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                LogUtil.d(TAG, "(onTouch) ed_chat_edit");
                onEditTextClick();
                return false;
            }
        });
        ed_chat_edit.setOnTextChanged(new PicTxt.OnTextChanged() {
            @Override
            public void onPasteItemClick() {

            }

            @Override
            public void onTextChanged(String text, String selectedString) {
                // Text made only of whitespace counts as empty; for example "   " leaves send
                // disabled.
                boolean isTextNull = (text == null || text.trim().equals("")) ? true : false;
                changeSendBtnStatus(isTextNull);
            }

        });

        initChatFace(rootViewContainor);
        // Registers a keyboard listener on this view, so keyboard show and hide events reach
        // processPublicChatKeyboard.
        setPublicChatKeyboardListener();
    }


    /**
     * Empty input gives a gray, unclickable button. Any other text gives red with white text and
     * makes it clickable.
     */
    private void changeSendBtnStatus(boolean isTextNull) {
        LogUtil.i(TAG, "(changeSendBtnStatus) textIsNull:" + isTextNull);
        btn_send.setClickable(!isTextNull);
        if (isTextNull) {

            btn_send.setBackgroundResource(R.drawable.comment_send_btn_gray_corners);
            btn_send.setTextColor(Color.parseColor("#b3b3b3"));
        } else {
            btn_send.setBackgroundResource(R.drawable.comment_send_btn_red_corners);
            btn_send.setTextColor(Color.parseColor("#ffffff"));
        }
    }

    private void initClickEvent() {
        LogUtil.e(TAG, "initClickEvent: ");
        placeholder_area.setOnClickListener(this);
        iv_show_chatFace.setOnClickListener(this);
        iv_show_keyboard.setOnClickListener(this);
        btn_send.setOnClickListener(this);
    }


    /**
     * The text is read before resetText clears it. The listener is called before hideView, because
     * hideView clears the reply ids the listener needs.
     */
    private void send() {
        String inputContent = ed_chat_edit.getText().toString().trim();
        LogUtil.e(TAG, "send: " + inputContent);

        resetText();
        if (mCommentViewListener != null) {

            mCommentViewListener.onTextSend(mViewType, inputContent, mCommentId,
                    mFirstLevelCommentId, mFirstLevelContentId,
                    mReplyedUserId, mReplyedCommentId, mReplyedUserName);
        }
        hideView();
    }

    /**
     * The parameters shadow the fields of the same names. When the panel is already showing,
     * nothing changes except that mIsShow stays true. A viewType outside 0–2 still shows the popup
     * but keeps the previous hint.
     */
    public void showView(int viewType, int mCommentId, String mFirstLevelCommentId,
                         String mFirstLevelContentId, long mReplyedUserId,
                         String mReplyedCommentId, String mReplyedUserName) {
        LogUtil.e(TAG, "showView: mViewType:" + mViewType + "_viewType:" + viewType);

        if (!mIsShow) {
            Utility.resetKeyboardShowValue();
            // Every show starts in keyboard mode, to match the always-visible soft input mode set
            // in initPopWindow.
            setCurrentShowViewId(VIEW_KEYBORD_ID);

            initPopWindow();
            mpopupWindow.show();

            setVisibility(VISIBLE);

            mViewType = viewType;
            if (mViewType == VIEW_NORMAL) {
                showNormalView();
            } else if (mViewType == VIEW_CONTENT_REPLY) {
                showContentReplyView(mReplyedUserName, mCommentId);
            } else if (mViewType == VIEW_COMMENT_REPLY) {
                showCommentReplyView(mFirstLevelCommentId, mFirstLevelContentId, mReplyedUserId, mReplyedCommentId, mReplyedUserName);
            }

            // Recomputed because typed text survives hideView; only send and closeView clear it.
            boolean editTextIsNull = inputTextIsNull();
            changeSendBtnStatus(editTextIsNull);
        }


        mIsShow = true;

    }

    /**
     * A missing edit box is treated like empty input.
     */
    private boolean inputTextIsNull() {
        if (ed_chat_edit == null || ed_chat_edit.getText().toString().trim().length() == 0) {
            return true;
        } else {
            return false;
        }
    }


    private void showContentReplyView(String mReplyedUserName, int mCommentId) {
        ed_chat_edit.setHint("回复 " + mReplyedUserName);
        this.mCommentId = mCommentId;
    }

    private void showCommentReplyView(String mFirstLevelCommentId, String mFirstLevelContentId,
                                      long mReplyedUserId, String mReplyedCommentId, String mReplyedUserName) {
        this.mFirstLevelCommentId = mFirstLevelCommentId;
        this.mFirstLevelContentId = mFirstLevelContentId;
        this.mReplyedUserId = mReplyedUserId;
        this.mReplyedCommentId = mReplyedCommentId;
        this.mReplyedUserName = mReplyedUserName;
        ed_chat_edit.setHint("回复 " + this.mReplyedUserName);
    }

    private void showNormalView() {
        ed_chat_edit.setHint(mContext.getString(R.string.comment_default_tips));
    }


    /**
     * The popup is created once and reused, so its listeners and soft input mode are set only on
     * the first call.
     */
    private void initPopWindow() {
        if (mpopupWindow == null) {
            mpopupWindow = new HPopWindow((MainActivity) mContext);
            mpopupWindow.setContentView(this);


            mpopupWindow.setOnDismissListener(new HPopWindow.OnDismissListener() {
                @Override
                public void onDismiss() {

                }
            });

            mpopupWindow.setDispatchKeyEventListener(
                    new WindowListenDispatchKeyEventFrameLayout.DispatchKeyEventListener() {


                        @Override
                        public boolean dispatchKeyEvent(KeyEvent event) {
                            // A Back key-down closes the panel. Returning false does not consume
                            // the event here.
                            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                                hideView();
                                return false;
                            }
                            return false;
                        }
                    });

            // ADJUST_RESIZE shrinks the window above the keyboard so the input row stays visible
            // instead of being covered.
            mpopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE//软键盘始终显示，并调整窗口大小
                    | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }


    public boolean isShowing() {
        return mIsShow;
    }

    /**
     * Does nothing when the panel is not showing. Otherwise it dismisses the popup, hides the face
     * panel and resets the mode, icons and reply ids, but keeps the typed text and mViewType.
     */
    public void hideView() {
        LogUtil.e(TAG, "hideView: ");
        if (mIsShow) {
            mpopupWindow.dismiss();
            setVisibility(GONE);

            //做ui保护
            hideChatFaceView();

            mIsShow = false;
            resetToDefaultValue();

        }
    }

    public void dealUIWhenKeyboardHide() {
        LogUtil.e(TAG, "dealUIWhenKeyboardHide: mCurrentShowViewId:" + mCurrentShowViewId);
        // In keyboard mode a hidden keyboard means the user dismissed it, so the panel closes. In
        // face mode showChatFaceView hid the keyboard itself.
        if (mCurrentShowViewId != VIEW_CHATFACE_ID) {// 其他情况下键盘消失时都要关闭评论视图
            hideView();
        }


    }

    public void dealUIWhenKeyboardOpen() {
        LogUtil.e(TAG, "dealUIWhenKeyboardOpen: ");
    }

    /**
     * 键盘监听
     */
    private void setPublicChatKeyboardListener() {
        LogUtil.e(TAG, "setPublicChatKeyboardListener: ");
        Utility.SoftKeyboard_CallBack mPublicChatKeyboardListener = new Utility.SoftKeyboard_CallBack() {
            @Override
            public void onSoftInput(boolean softInputShow, int keyboardHeight) {
                processPublicChatKeyboard(softInputShow, keyboardHeight);
            }
        };
        Utility.setKeyboardListenerForView(
                this,
                (MainActivity) mContext, mPublicChatKeyboardListener);
    }

    /**
     * 处理键盘变化
     *
     * @param softInputShow  键盘是否显示
     * @param keyboardHeight 键盘高度
     */
    private void processPublicChatKeyboard(boolean softInputShow,
                                           final int keyboardHeight) {
        LogUtil.e(TAG, "processPublicChatKeyboard: softInputShow:" + softInputShow + "_keyboardHeight:" + keyboardHeight);
        // Only hide events are handled; keyboardHeight is used for logging only.
        if (!softInputShow) {
            dealUIWhenKeyboardHide();
        }


    }


    @Override
    public void onClick(View view) {
        LogUtil.e(TAG, "onClick: ");
        // placeholder_area is the space outside the input row; a tap on it closes the panel.
        switch (view.getId()) {

            case R.id.btn_send:
                send();
                break;

            case R.id.iv_show_chatFace:
                showChatFaceView();
                break;

            case R.id.iv_show_keyboard: // 键盘
                onKeyBoardClick();
                break;

            case R.id.placeholder_area:
                hideView();// 通知调用view隐藏
                break;

            default:
                break;
        }

    }

    private void showChatFaceView() {
        LogUtil.e(TAG, "showChatFaceView: ");
        // The mode must change before the keyboard is hidden, otherwise the keyboard-hide callback
        // would see keyboard mode and close the whole panel.
        setCurrentShowViewId(VIEW_CHATFACE_ID);
        hideSysKeyBoard();
        rl_video_chatFace.setVisibility(VISIBLE);
        iv_show_keyboard.setVisibility(VISIBLE);
        iv_show_chatFace.setVisibility(GONE);
    }

    private void hideChatFaceView() {
        LogUtil.e(TAG, "hideChatFaceView: ");
        rl_video_chatFace.setVisibility(GONE);

    }


    /**
     * 初始化表情
     */
    private void initChatFace(View view) {
        vp_chatFace.setTag(ed_chat_edit);
        PointLinearLayout pll_video_chat_facePoint = (PointLinearLayout) view
                .findViewById(R.id.pll_video_chat_facePoint);
        vp_chatFace.setFacePoionLinearLayout(pll_video_chat_facePoint);
        // The pager and its container both get a height of 245dp (see getPageHeihtVertical); the
        // pager also gets a 4dp top margin.
        RelativeLayout.LayoutParams pager_lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, getPageHeihtVertical());
        pager_lp.topMargin = DensityUtil.dip2px(4);
        vp_chatFace.setLayoutParams(pager_lp);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, getPageHeihtVertical());
        rl_video_chatFace.setLayoutParams(lp);
    }


    /**
     * 245dp converted to pixels for the current screen density.
     */
    public int getPageHeihtVertical() {
        return DensityUtil.dip2px(245);
    }

    private void setCurrentShowViewId(int viewId) {
        this.mCurrentShowViewId = viewId;
    }

    /**
     * Touching the text always returns to keyboard mode and swaps the icons, so the face toggle is
     * offered again.
     */
    private void onEditTextClick() {
        LogUtil.d(TAG, "(onEditTextClick) ");
        if (isShowingChatFaceView()) {
            hideChatFaceView();
        }
        setCurrentShowViewId(VIEW_KEYBORD_ID);
        iv_show_keyboard.setVisibility(GONE);
        iv_show_chatFace.setVisibility(VISIBLE);
    }

    /**
     * 在隐藏评论视图时应该执行的方法
     */
    private void resetToDefaultValue() {
        mCurrentShowViewId = VIEW_KEYBORD_ID;
        iv_show_keyboard.setVisibility(GONE);
        iv_show_chatFace.setVisibility(VISIBLE);

        mCommentId = 0;
        mFirstLevelCommentId = "";
        mFirstLevelContentId = "";
        mReplyedUserId = 0;
        mReplyedCommentId = "";
        mReplyedUserName = "";
    }


    /**
     * 重置EditText内容
     */
    private void resetText() {
        ed_chat_edit.setText("");
    }

    /**
     * A full teardown: unlike hideView it also clears the text, resets the mode to VIEW_NORMAL and
     * detaches this view from its parent.
     */
    public void closeView() {
        hideView();
        resetText();
        mViewType = VIEW_NORMAL;
        removeFromParentView();// 在关闭的时候才从父View中删除自己
    }

    /**
     * 从父View中移除自己
     */
    private void removeFromParentView() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        } else {
            LogUtil.e(TAG, "(removeFromParentView) parent is null");
        }
    }

    /**
     * 是否正打开表情面板
     */
    private boolean isShowingChatFaceView() {
        return mCurrentShowViewId == VIEW_CHATFACE_ID;
    }

    /**
     * 点击键盘切换按钮优先进入输入面板，而非表情面板
     */
    private void onKeyBoardClick() {
        LogUtil.d(TAG, "(onKeyBoardClick) ");
        iv_show_keyboard.setVisibility(GONE);
        iv_show_chatFace.setVisibility(VISIBLE);
        setCurrentShowViewId(VIEW_KEYBORD_ID);
        showSysKeyBoard();
        hideChatFaceView();
    }


    private void hideSysKeyBoard() {
        EditHideUtil.hideInputMethod(mContext, ed_chat_edit);
    }


    /**
     * 显示系统键盘
     */
    private void showSysKeyBoard() {
        InputMethodManager imm = (InputMethodManager) mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Focus comes first because the input method shows the keyboard for the focused view.
            ed_chat_edit.requestFocus();
            imm.showSoftInput(ed_chat_edit, 0);
        }
    }

    /**
     * Leaving the activity hides the panel but keeps the typed text for the next showView.
     */
    public void onUserLeaveHint() {
        LogUtil.i(TAG, "(onUserLeaveHint) ");
        hideView();
    }

    /**
     * Every mode passes the full set of reply fields. Fields that the mode does not fill arrive as
     * 0 or an empty string.
     */
    public interface CommentViewListener {
        public void onTextSend(int viewType, String content, int mCommentId,
                               String mFirstLevelCommentId, String mFirstLevelContentId,
                               long mReplyedUserId, String mReplyedCommentId,
                               String mReplyedUserName);
    }

}
