/*
 * Specializes the base text field for nickname editing, with its own layout, a clear button and a
 * limit of 24 passed to setFilter. initView runs the base inflation first so the button and the
 * field exist, and then reapplies the text, the blank shielding and the filter. initClickEvent,
 * which base init calls after initView, wires the button.
 */
package com.tencent.lgs.Plugin.textfield.modify_nick;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.tencent.lgs.Plugin.textfield.base.BaseTextFiledNativeView;
import com.tencent.lgs.R;
import com.tencent.lgs.Util.LogUtil;
import com.tencent.lgs.view.comment.PicTxt;

public class ModifyNickTextFiledNativeView extends BaseTextFiledNativeView implements View.OnClickListener{

    /**
     * 清空输入框按钮
     */
    private ImageView pmtv_iv_delete;

    /**
     * Used instead of the base MAX_LENTGH of 1000; because it is a compile-time constant, it
     * already holds 24 when the superclass constructor calls initView.
     */
    protected final int MAX_LENGTH = 24;

    public ModifyNickTextFiledNativeView(Context context, String initText) {
        super(context, initText);
    }

    @Override
    protected int getViewResource() {
        LogUtil.d(TAG,"(viewRes)");
        return R.layout.person_modifynick_textfiled_view;
    }

    @Override
    protected void initView(String initText) {
        LogUtil.e(TAG, "initCommentView initText:" + initText + "_MAX_LENGTH:" + MAX_LENGTH);
        super.initView(initText);
        pmtv_iv_delete = rootViewContainor.findViewById(R.id.pmtv_iv_delete);
        isShowing = false;
        initEditText(initText, mOnTextChanged);

    }

    /**
     * 初始化编辑框
     * @param initText
     * @param mOnTextChanged
     */
    private void initEditText(String initText, PicTxt.OnTextChanged mOnTextChanged) {
        LogUtil.i(TAG,"(initEditText) MAX_LENGTH:" + MAX_LENGTH + "_super.text" + MAX_LENTGH);
        //屏蔽换行
        ed_publicsh_chat_edit.setmShieldBlank(true);
        //设置默认值
        ed_publicsh_chat_edit.setText(initText);
        ed_publicsh_chat_edit.setOnTextChanged(mOnTextChanged);
        ed_publicsh_chat_edit.setFilter(MAX_LENGTH);


    }
    @Override
    protected void initClickEvent() {
        LogUtil.e(TAG, "initClickEvent: ");
        // Relies on initView having already found pmtv_iv_delete, which holds because base init
        // calls initView before this method.
        pmtv_iv_delete.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        LogUtil.e(TAG, "onClick: " );
        if (v.getId() == R.id.pmtv_iv_delete) {
            deleteText();

        }
    }

    /**
     * 删除文字
     */
    private void deleteText() {
        // Clears the field first and only then tells the listener, so the host sees an empty field
        // when onEmptyText arrives.
        ed_publicsh_chat_edit.setText("");
        if (mOnViewListener != null){
            mOnViewListener.onEmptyText();
        }
    }
}
