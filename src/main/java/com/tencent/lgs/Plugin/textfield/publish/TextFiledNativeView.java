/*
 * Native publish text view that limits input to MAX_LENTGH characters. It closes the keyboard when
 * an upward swipe of more than 50 dp passes through its children. It edits emoji at the cursor,
 * treating a native emoji as one block of defaultQQFaceStringLength characters. addEmoji inserts
 * or replaces an emoji at the selection, and onClickDeleteFace removes either a whole emoji or one
 * character before the cursor.
 */
package com.tencent.lgs.Plugin.textfield.publish;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.tencent.lgs.Plugin.textfield.base.BaseTextFiledNativeView;
import com.tencent.lgs.R;
import com.tencent.lgs.Util.DensityUtil;
import com.tencent.lgs.Util.GlobalConst;
import com.tencent.lgs.Util.LogUtil;
import com.tencent.lgs.Util.StringUtils;

public class TextFiledNativeView extends BaseTextFiledNativeView {

    protected final int MAX_LENTGH = 3000;

    public TextFiledNativeView(Context context, String initText) {
        super(context, initText);
    }


    @Override
    protected int getViewResource() {
        LogUtil.d(TAG, "(viewRes)");
        return R.layout.textfiled_view;
    }


    /**
     * These hold the pointer position of the current gesture. The X values are recorded, but only
     * the Y values decide anything.
     */
    private float mActionDownPosX = 0;
    private float mActionDownPosY = 0;
    private float mActionMoveCurPosX = 0;
    private float mActionMoveCurPosY = 0;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        LogUtil.d(TAG, "(onInterceptTouchEvent) action:" + motionEvent.getAction());
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mActionDownPosX = motionEvent.getX();
                mActionDownPosY = motionEvent.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                mActionMoveCurPosX = motionEvent.getX();
                mActionMoveCurPosY = motionEvent.getY();
                // An upward move counts only when the new Y is above the down Y by more than 50 dp
                // in pixels. For example, if 50 dp converts to 150 px, going from 600 down to 400
                // gives a difference of -200, which is more than 150. The keyboard is then hidden
                // and the move is taken from the children.
                if ((mActionMoveCurPosY - mActionDownPosY) < 0 && Math.abs((mActionMoveCurPosY - mActionDownPosY)) > DensityUtil.dip2px(50f)) {
                    LogUtil.e(TAG, "(onTouch) 向上");
                    hideKeyboard();
                    // Clearing the stored positions means the next gesture is measured only from
                    // its own down event.
                    resetActionEventPosInfo();
                    return true;
                }
                break;
            // ACTION_UP is not handled here. The old positions stay until the next ACTION_DOWN
            // overwrites them.
            case MotionEvent.ACTION_CANCEL:
                resetActionEventPosInfo();
                break;
        }
        return super.onInterceptTouchEvent(motionEvent);
    }

    private void resetActionEventPosInfo() {
        mActionDownPosX = 0;
        mActionDownPosY = 0;
        mActionMoveCurPosX = 0;
        mActionMoveCurPosY = 0;
    }

    @Override
    protected void initView(String initText) {
        Log.e(TAG, "initCommentView: ");
        super.initView(initText);
        initEditText();
    }

    private void initEditText() {
        ed_publicsh_chat_edit.setDealSpecailUrlInfo(true);
        ed_publicsh_chat_edit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                LogUtil.i(TAG, "(onTouch) ed_publicsh_chat_edit action:" + motionEvent.getAction());
                onEditTextClick();
                return false;
            }
        });
        ed_publicsh_chat_edit.setOnTextChanged(mOnTextChanged);
        ed_publicsh_chat_edit.setFilter(MAX_LENTGH);

    }


    //原生emoji在文本中按17个字符处理
    private int defaultQQFaceStringLength = GlobalConst.CHAT_IAMGE_DEFAULT_FACE_LENG;

    @Override
    public void addEmoji(String emojiTxt) {
        if (ed_publicsh_chat_edit != null) {
            String preText = ed_publicsh_chat_edit.getText().toString();
            int sectionStart = ed_publicsh_chat_edit.getSelectionStart();
            int sectionEnd = ed_publicsh_chat_edit.getSelectionEnd();
            boolean canReplace = false;
            // A non-empty selection is replaced. When exactly one character is selected and a
            // native emoji starts there, the end is moved to cover the whole emoji. For example, a
            // selection of 5..6 becomes 5..(5 + defaultQQFaceStringLength).
            if ((sectionEnd - sectionStart) > 0) {
                canReplace = true;
                if (((sectionEnd - sectionStart) == 1)) {
                    if (isNativeEmoji(sectionStart)) {
                        sectionEnd = sectionStart + defaultQQFaceStringLength;
                    }
                }
            }
            LogUtil.i(TAG, "(addEmoji) emojiTxt:" + emojiTxt + "_preText:" + preText + "_sectionStart:" + sectionStart + "_sectionEnd:" + sectionEnd);
            Editable editable = ed_publicsh_chat_edit.getText();
            // With an empty selection, the selection end equals the cursor, so the emoji is
            // inserted at the cursor.
            if (!canReplace) {
                //不能替换
                editable.insert(ed_publicsh_chat_edit.getSelectionEnd(), emojiTxt);
            } else {
                editable.replace(sectionStart, sectionEnd, emojiTxt);
            }
        }
    }


    private boolean isNativeEmoji(int startPosition) {
        // The length check makes sure the substring fits inside the text. Text that is too short
        // is never treated as an emoji.
        if (ed_publicsh_chat_edit.getText() != null && ed_publicsh_chat_edit.getText().length() >= startPosition + defaultQQFaceStringLength) {
            String needCheckSectionString = ed_publicsh_chat_edit.getText().subSequence(startPosition, startPosition + defaultQQFaceStringLength).toString();
            return StringUtils.isNativeEmoji(needCheckSectionString);
        }
        return false;
    }


    @Override
    public void onClickDeleteFace() {
        LogUtil.e(TAG, "(onClickDeleteFace) ");
        int sectionStart = ed_publicsh_chat_edit.getSelectionStart();
        // A cursor at 0 has nothing before it, so nothing is deleted. Only the selection start is
        // used, so any selected text after it is left as it is.
        if (sectionStart > 0) {
            String inputedText = ed_publicsh_chat_edit.getText().toString();
            if (!TextUtils.isEmpty(inputedText)) {
                String curCursorText = inputedText.substring(0, sectionStart);
                // If the text before the cursor ends in a native emoji, the whole emoji length
                // before the cursor is removed. Otherwise one character is removed: with the
                // cursor at 10, that is the range 9..10, since curCursorText.length() equals
                // sectionStart.
                if (StringUtils.isEndWithNativeEmoji(curCursorText)) {
                    ed_publicsh_chat_edit.getEditableText().delete(sectionStart - defaultQQFaceStringLength /*默认emoji长度17*/, sectionStart);
                } else {
                    ed_publicsh_chat_edit.getEditableText().delete(curCursorText.length() - 1, sectionStart);
                }
            }
        }
    }
}
