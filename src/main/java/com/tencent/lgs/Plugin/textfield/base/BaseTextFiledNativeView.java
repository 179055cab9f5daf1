/*
 * Hosts a native text field in a FrameLayout that starts hidden and is shown or hidden on demand,
 * while subclasses supply the layout, extra views and click wiring through overridable hooks. The
 * constructor runs init, which inflates the view, wires the field's text callbacks and then calls
 * initClickEvent, so subclass hooks run before subclass constructors finish. Text changes and
 * paste clicks from the PicTxt field pass through mOnTextChanged into protected hooks and then on
 * to the OnViewListener, which is set only after construction. The show and hide methods keep
 * isShowing in step with visibility, and the keyboard methods move focus and the soft input for
 * the field.
 */
package com.tencent.lgs.Plugin.textfield.base;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.tencent.lgs.R;
import com.tencent.lgs.Util.EditHideUtil;
import com.tencent.lgs.Util.LogUtil;
import com.tencent.lgs.view.comment.PicTxt;

public class BaseTextFiledNativeView extends FrameLayout {
    /**
     * Built from the runtime class, so subclasses log under their own simple name.
     */
    protected final String TAG = this.getClass().getSimpleName();

    /**
     * 根布局
     */
    protected View rootViewContainor;

    /**
     * 输入框
     */
    protected PicTxt ed_publicsh_chat_edit;

    /**
     * 设置是否展示
     */
    protected boolean isShowing = false;

    /**
     * 上下文
     */
    protected Context mContext;
    /**
     * 输入框内容最大长度
     */
    protected final int MAX_LENTGH = 1000;

    /**
     * Null until setViewListener is called, and each forwarding hook checks for null, so any event
     * raised during construction is dropped.
     */
    protected OnViewListener mOnViewListener;


    public BaseTextFiledNativeView(Context context, String text){
        super(context, null);
        mContext = context;
        init(text);
    }
    /**
     * Callbacks for the host of this view; onEmptyText is never raised here and is left to
     * subclasses, such as one whose clear button empties the field.
     */
    public interface OnViewListener{
        void onPasteItemClick();
        void onShowSysKeyBoard();

        void onTextChanged(String text, String editableToString);

        void onEmptyText();
    }

    public void setViewListener(OnViewListener listner){
        this.mOnViewListener = listner;
    }

    protected void init(String text) {
        initView(text);
        initClickEvent();
    }

    protected int getViewResource() {
        LogUtil.d(TAG, "(viewRes)");
        return R.layout.textfiled_view;
    }

    protected void initView(String text) {
        Log.e(TAG, "initCommentView: ");
        // With attachToRoot true, inflate returns this FrameLayout itself, so rootViewContainor is
        // the widget and setting it to GONE hides the whole widget.
        rootViewContainor = LayoutInflater.from(mContext).inflate(getViewResource(), this, true);
        ed_publicsh_chat_edit = rootViewContainor.findViewById(R.id.ed_publicsh_chat_edit);
        rootViewContainor.setVisibility(View.GONE);
        // The host listener is still null at this point, so any change event caused by the initial
        // setText below is not passed on.
        ed_publicsh_chat_edit.setOnTextChanged(mOnTextChanged);
        if (text != null){
            ed_publicsh_chat_edit.setText(text);
            // Puts the cursor after the initial text; for "abc" the selection becomes 3.
            setSelectionEnd(ed_publicsh_chat_edit);
        }
        isShowing = false;
    }

    /**
     * Adapts PicTxt callbacks to the overridable hooks; as a field initializer it is assigned
     * before the constructor body calls init, so initView can already hand it to the field.
     */
    protected final PicTxt.OnTextChanged mOnTextChanged = new PicTxt.OnTextChanged() {

        @Override
        public void onTextChanged(String text, String editableToString) {
            LogUtil.i(TAG, "(onTextChanged) text:" + text);
            onInputTextChanged(text, editableToString);
        }

        @Override
        public void onPasteItemClick() {
            LogUtil.i(TAG, "(onPasteItemClick) ");
            onTextPasteItemClick();
        }
    };
    protected void initClickEvent() {
        Log.e(TAG, "initClickEvent: ");
    }

    public void show(){
        Log.e(TAG, "show: " );
        // Shows the widget, records isShowing and moves the cursor to the end of the current text
        // on every show.
        if (rootViewContainor != null) {
            rootViewContainor.setVisibility(View.VISIBLE);
            isShowing = true;
            setSelectionEnd(ed_publicsh_chat_edit);
        }
    }

    public void hide(){
        Log.e(TAG, "hide: "  );
        // Hides the keyboard along with the view, so no soft input is left over a hidden field.
        rootViewContainor.setVisibility(GONE);
        hideKeyboard();
        isShowing = false;

    }

    public boolean isShowding(){
        LogUtil.d(TAG, "(isShowding):" + isShowing);
        return isShowing;
    }


    /**
     * 告知输入框插入表情
     */
    public void addEmoji(String emojiPath){
    }

    /**
     * 删除表情
     */
    public void deleteEmoji(){
    }

    public void onClickDeleteFace(){
        LogUtil.e(TAG, "(onClickDeleteFace) ");
    }


    /**
     * 隐藏输入法
     */
    public void hideKeyboard(){
        LogUtil.i(TAG, "(hideKeyboard) ");
        EditHideUtil.hideInputMethod(mContext, ed_publicsh_chat_edit);
    }

    /**
     * 展示系统键盘
     */
    public void showSysKeyBoard(){
        if(ed_publicsh_chat_edit != null) {
            // Focus is requested before showSoftInput because the input method opens for the
            // focused view, and the listener is told only when the service was obtained.
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                ed_publicsh_chat_edit.requestFocus();
                imm.showSoftInput(ed_publicsh_chat_edit, 0);
                onShowSysKeyBoard();
            }
        }

    }

    /**
     * 显示系统键盘回调
     */
    protected void onShowSysKeyBoard(){
        LogUtil.i(TAG, "(onShowSysKeyBoard) ");
        if (mOnViewListener != null){
            mOnViewListener.onShowSysKeyBoard();
        }
    }

    /**
     * EditText点击回调
     */
    protected void onEditTextClick(){
        LogUtil.i(TAG, "(onEditTextClick) ");
        // A click on the field is reported to the host the same way as an explicit keyboard show.
        onShowSysKeyBoard();
    }

    /**
     * 输入框内容变化回调
     */
    protected void onInputTextChanged(String text, String editableToString){
        LogUtil.i(TAG, "(onTextChanged) " );
        if (mOnViewListener != null){
            mOnViewListener.onTextChanged(text, editableToString);
        }
    }

    /**
     * 输入框粘贴置顶项点击回调
     */
    private void onTextPasteItemClick(){
        LogUtil.i(TAG, "(onTextPasteItemClick) ");
        if (mOnViewListener != null){
            mOnViewListener.onPasteItemClick();
        }
    }

    /**
     * 设置输入框光标在文字末端
     * @param edit_comment
     */
    public void setSelectionEnd(EditText edit_comment) {
        if (edit_comment != null) {
            // For the text "hello" the cursor goes to index 5.
            edit_comment.setSelection(edit_comment.getText().length());
        }
    }

    /**
     * 切换页面刷新键盘状态
     */
    public void onUserLeaveHint(){
        LogUtil.i(TAG, "(onUserLeaveHint) ");
        // Hides the keyboard and drops focus, so the field no longer holds focus after the user
        // leaves the page.
        hideKeyboard();
        ed_publicsh_chat_edit.clearFocus();
    }

    /**
     * 给输入框插入一段字符串，游标位置在插入文字末尾
     * @param str

     */
    public void insertText(String str) {
        if (ed_publicsh_chat_edit != null) {
            // Inserts at the selection start without deleting a selected range; inserting "x" with
            // the cursor at 2 in "abcd" gives "abxcd".
            ed_publicsh_chat_edit.getText().insert(ed_publicsh_chat_edit.getSelectionStart(), str);
        }
    }
}
