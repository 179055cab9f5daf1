/*
 * Replaces face-name text in an Editable with an ImageSpan. The image is the drawable resource
 * named after the face name with its '#' characters removed. onChange walks the text in runs split
 * at ImageSpan boundaries and skips runs that already hold an image. In each remaining run it
 * converts the first match, editing the Editable in place and returning that same object.
 * MyImageSpan draws every face as a 25dp square.
 */
package com.tencent.lgs.view.comment;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.tencent.lgs.Util.DensityUtil;
import com.tencent.lgs.Util.GlobalConst;
import com.tencent.lgs.Util.LogUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EditTextImageChangeListener {
    private static final String TAG = "EditTextImageChangeListener";
    private String m_belongUIName;
    private String faceName = "";
    /**
     * add holds the run being scanned. faceName holds the latest match, which addPic reads again
     * for the length to replace.
     */
    CharSequence add = "";
    private static final int EXPRESSION_VIEW_SIZE = DensityUtil.dip2px(25);

    /***
     * 改变editText里的内容，把表情名替换为表情图片
     */
    public Editable onChange(Resources resource,
                             CharSequence newCharSequence, Context mContext) {

        if (newCharSequence != null) {
            LogUtil.d(TAG, "EditTextImageChangeListener:" + newCharSequence);
            int i = 0;
            int nextSpanTransition;
            // nextSpanTransition gives the next index where an ImageSpan starts or ends, or the
            // text end, so i jumps from run to run. The casts require the input to be an Editable.
            while (i < newCharSequence.length()) {
                nextSpanTransition = ((Editable) newCharSequence)
                        .nextSpanTransition(i, newCharSequence.length(),
                                ImageSpan.class);
                if (((Editable) newCharSequence).getSpans(i,
                        nextSpanTransition, ImageSpan.class).length == 0) {
                    add = newCharSequence.subSequence(i, nextSpanTransition);
                    LogUtil.d(TAG, add.toString());
                    // The first face name in each run is tried.
                    Matcher matcher = Pattern.compile(GlobalConst.CHAT_IMAGE_PATTERN).matcher(add);
                    // Only the first match in a run is converted. Another face name in the same
                    // run stays as text until a later onChange call finds it.
                    int nPos = matcher.find() ? matcher.start() : -1;
                    if ((nPos != -1) && add != "") {
                        // 表情名长度固定，与 "#newqqfaceXXXX_1#" 相同
                        if ((nPos + i + "#newqqfaceXXXX_1#".length()) <= newCharSequence
                                .length()
                                && nPos + "#newqqfaceXXXX_1#".length() <= add.length()) {
                            faceName = add.toString().substring(nPos,
                                    nPos + "#newqqfaceXXXX_1#".length());
                            addPic(resource, newCharSequence, faceName,
                                    nPos + i, mContext);
                        }

                    }
                }
                i = nextSpanTransition;
            }

        }

        return (Editable) newCharSequence;
    }

    // 添加表情图片
    @SuppressWarnings("deprecation")
    private void addPic(Resources resource,
                        CharSequence newCharSequence, String name, int start,
                        Context mContext) {
        // getIdentifier returns 0 when no drawable has that name; then nothing is replaced and the
        // face name stays as plain text.
        int res = resource.getIdentifier(name.replace("#", ""), "drawable",
                mContext.getPackageName());
        MyImageSpan span = new MyImageSpan(mContext, res);
        if (res != 0 && res != -1) {
            SpannableString spannableString = new SpannableString(name);
            spannableString.setSpan(span, 0, spannableString.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ((Editable) newCharSequence).replace(start, start + faceName.length(),
                    spannableString);
        }
    }

    private class MyImageSpan extends ImageSpan {
        private Context context;
        private int m_resourceId;

        public MyImageSpan(Context context, int resourceId) {
            super(context, resourceId);
            this.context = context;
            m_resourceId = resourceId;
        }

        @Override
        public Drawable getDrawable() {
            // The bounds are forced to EXPRESSION_VIEW_SIZE square, whatever the drawable's own
            // size.
            Drawable d = context.getResources().getDrawable(m_resourceId);
            int expressionViewSize = EXPRESSION_VIEW_SIZE;
            if (d != null) {
                d.setBounds(0, 0, expressionViewSize, expressionViewSize);
            }
            return d;
        }
    }

    public void SetBelongUIName(String name) {
        m_belongUIName = name;
    }

    public boolean nullText() {
        return false;
    }


}
