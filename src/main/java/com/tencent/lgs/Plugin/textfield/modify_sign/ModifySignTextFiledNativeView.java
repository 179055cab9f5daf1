/*
 * Native view for signature text that is capped at MAX_LENGTH and shows how many characters remain
 * in a counter. initView sets the count once from the starting text. Each later text change
 * updates the counter first and then passes the change to the listener, if one is set.
 */
package com.tencent.lgs.Plugin.textfield.modify_sign;

import android.content.Context;
import android.widget.TextView;

import com.tencent.lgs.Plugin.textfield.base.BaseTextFiledNativeView;
import com.tencent.lgs.R;
import com.tencent.lgs.Util.LogUtil;
import com.tencent.lgs.Util.StringUtils;

public class ModifySignTextFiledNativeView extends BaseTextFiledNativeView {

    /**
     * The same limit feeds both the edit filter in initEditText and the remaining-count sum in
     * changeCanInputTextCount.
     */
    protected final int MAX_LENGTH = 80;
    //提示剩余字符数
    private TextView pmtv_tv_count;

    public ModifySignTextFiledNativeView(Context context, String initText) {
        super(context, initText);
    }


    @Override
    protected int getViewResource() {
        LogUtil.d(TAG, "(viewRes)");
        return R.layout.person_modifysign_textfiled_view;
    }

    @Override
    protected void initView(String initText) {
        LogUtil.e(TAG, "initCommentView initText:" + initText);
        super.initView(initText);
        initEditText(initText);
        // The counter is looked up after super.initView, and the first count is computed only
        // after this lookup. The null check below covers a layout that has no such id.
        pmtv_tv_count = (TextView) rootViewContainor.findViewById(R.id.pmtv_tv_count);
        changeCanInputTextCount(initText);
    }


    private void initEditText(String initText) {
        ed_publicsh_chat_edit.setmShieldBlank(false);
        ed_publicsh_chat_edit.setText(initText);
        ed_publicsh_chat_edit.setFilter(MAX_LENGTH);
    }

    private void changeCanInputTextCount(String text) {
        LogUtil.d(TAG, "(changeCanInputTextCount) text:" + text);
        int cureenInputLength = StringUtils.calculateLength(text);
        // The length comes from StringUtils.calculateLength rather than String.length. For
        // example, if that gives 30 for the text, the counter shows 50.
        int canInputTextCount = MAX_LENGTH - cureenInputLength;
        if (pmtv_tv_count != null) {
            pmtv_tv_count.setText(canInputTextCount + "");
        }
    }

    @Override
    protected void onInputTextChanged(String text, String originalText) {
        LogUtil.i(TAG, "(onTextChanged) ");
        LogUtil.i(TAG, "(onTextChanged) text:" + text + "_originalText:" + originalText);
        changeCanInputTextCount(text);
        if (mOnViewListener != null)
            mOnViewListener.onTextChanged(text, originalText);
    }

}
