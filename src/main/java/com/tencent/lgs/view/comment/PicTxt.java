/*
 * An EditText subclass that caps input length with its own InputFilter. In one mode it also shows
 * recognized URL markup as a short colored name with an icon, and keeps a list of UrlItemInfo
 * records mapping each shown name back to its markup. In the plain mode, onTextChanged passes text
 * to an EditTextImageChangeListener and the filter only trims input. In URL mode the filter builds
 * the complete new text into mCacheSpannableString and returns null. onTextChanged then pushes
 * that cache with setText, and the filter recognizes the cache by identity and lets it through.
 * The OnTextChanged listener receives each distinct text, with markup restored in URL mode.
 */
package com.tencent.lgs.view.comment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.tencent.lgs.Util.DensityUtil;
import com.tencent.lgs.Util.LogUtil;
import com.tencent.lgs.Util.RugularUtils;
import com.tencent.lgs.Util.StringUtils;
import com.tencent.lgs.view.common.CanSpecialSizImageSpan;

import java.util.ArrayList;
import java.util.List;

/**
 * The field works in two modes chosen by mDealSpecailUrlInfo; the URL mode depends on the filter
 * and onTextChanged sharing mCacheSpannableString, urlItems and mSectionPosition.
 */
@SuppressLint("AppCompatCustomView")
public class PicTxt extends EditText {

    /**
     * Last text reported to mOnTextChanged; because it starts as "", an initial empty text is not
     * reported.
     */
    private String preText = "";
    private OnTextChanged mOnTextChanged;
    private Context mContext;
    /**
     * Pixel sizes converted once from dp: the emoji image size, then the link icon size.
     */
    private static final int EXPRESSION_VIEW_SIZE = DensityUtil.dip2px(20);
    private static final int URL_VIEW_SIZE = DensityUtil.dip2px(19.5f);
    private static final String TAG = "PicTxt";
    /**
     * Created by every constructor; onTextChanged uses it only when URL mode is off.
     */
    private EditTextImageChangeListener ticl;
    /**
     * When false, dispatchTouchEvent swallows every touch, so touch never focuses the field or
     * moves its cursor.
     */
    private boolean mNeedShowKeyBoard = true;
    private OnEditTextClickListener mOnEditTextClickListener;
    /**
     * When set, both filter paths reject a source equal to the one-space string.
     */
    private boolean mShieldBlank = false;
    private boolean mDealSpecailUrlInfo = false;

    //解决setText后disable掉InputFilter的通知方式
    //直接将生成的Spannable对象赋值给正在监听的对象，然后再setStyle即可
    private SpannableString mCacheSpannableString = null;
    /**
     * One record per recognized URL. startPosition/endPosition bound the raw markup with an
     * exclusive end, while replacedStartPosition/replacedEndPosition bound the shown name
     * inclusively in the field text. The temp and textChange fields are scratch copies.
     */
    private List<UrlItemInfo> urlItems = new ArrayList<>();
    /**
     * Cursor position computed by the filter and applied after the cached text is set.
     */
    private int mSectionPosition = 0;

    public PicTxt(Context context) {
        super(context);
        mContext = context;
        needTextChangeToImage();
    }

    public PicTxt(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        needTextChangeToImage();
    }

    public PicTxt(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        needTextChangeToImage();
    }

    public void setNeedShowKeyBoard(boolean need) {
        mNeedShowKeyBoard = need;
    }

    public void setDealSpecailUrlInfo(boolean mDealSpecailUrlInfo) {
        this.mDealSpecailUrlInfo = mDealSpecailUrlInfo;
    }

    public void setOnEditTextClickListener(OnEditTextClickListener onEditTextClickListener) {
        mOnEditTextClickListener = onEditTextClickListener;
    }

    public void setOnTextChanged(OnTextChanged onTextChanged) {
        mOnTextChanged = onTextChanged;
    }

    public void setmShieldBlank(boolean need) {
        this.mShieldBlank = need;
    }

    /**
     * Replaces any earlier listener, so a name passed to SetBelongUIName before this call is lost.
     */
    public void needTextChangeToImage() {
        ticl = new EditTextImageChangeListener();
    }

    /**
     * Replaces every existing filter with a single EditInputFilter; the limit is measured with
     * StringUtils.calculateLength, not with plain char counts.
     */
    public void setFilter(int number) {
        InputFilter[] filters = {new EditInputFilter(number)};
        setFilters(filters);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        // In URL mode the image listener is skipped; setStyle adds emoji images to the cached text
        // instead.
        if (!mDealSpecailUrlInfo) {
            if (ticl != null) {
                ticl.onChange(getResources(), text, getContext());
            }
        }

        super.onTextChanged(text, getSelectionStart(), lengthBefore, lengthAfter);
        LogUtil.i(TAG, "(onTextChanged) text:" + text
                + "_length:" + text.length());
        // Reports only text that differs from the last reported text, and textHasChanged records
        // the new value as a side effect. The second argument is the same text in plain mode, or
        // the text with URL names expanded back to markup in URL mode.
        if (text != null && textHasChanged(text.toString()) && mOnTextChanged != null) {
            String test;
            if (!mDealSpecailUrlInfo) {
                test = text.toString();
            } else {
                StringBuffer stringBuffer = new StringBuffer(text.toString());
                test = replaceUrlTextToInitString(stringBuffer);
            }

            LogUtil.i(TAG, "(onTextChanged) text:" + text + " test:" + test);
            mOnTextChanged.onTextChanged(text.toString(), test);
        }


        // Second phase of a URL-mode edit. setText runs the filters on the cached object, and
        // filterUrlInfo matches it by identity, clears the cache and returns null. As a result,
        // the nested onTextChanged raised by this setText does not repeat this block. The cursor
        // is then restored from mSectionPosition.
        if (mDealSpecailUrlInfo && mCacheSpannableString != null) {
            setText(mCacheSpannableString);
            setSelectionPosition(mSectionPosition);
        }
    }


    //将文本中的Url显示内容复原为原始字符串
    private String replaceUrlTextToInitString(StringBuffer text) {
        // Works on textChange copies so the stored replaced positions stay as they are. Each
        // replacement shifts the copies of items that start after it. Example: a 3-char name at
        // 4..6 replaced by 25 chars of markup gives changeLength 3-25 = -22, so a later name at
        // 10..12 is then read at 32..34.
        if (urlItems != null && urlItems.size() > 0) {

            for (UrlItemInfo itemInfo : urlItems) {
                itemInfo.textChangeStartPosition = itemInfo.replacedStartPosition;
                itemInfo.textChangeEndPosition = itemInfo.replacedEndPosition;
            }

            for (UrlItemInfo item : urlItems) {
                // Stops at the first item whose name would run past the buffer's current end.
                if ((item.textChangeEndPosition + 1) > text.length()) {
                    break;
                }
                text = text.replace(item.textChangeStartPosition, item.textChangeEndPosition + 1, item.initStrings);

                int changeLength = item.replacedEndPosition - item.replacedStartPosition + 1 - item.initStrings.length();
                replaceUrlTextToInitStringUpdatePositionInfo(item.replacedEndPosition, changeLength);
            }
        }

        return text.toString();
    }

    /**
     * Shifts only the textChange copies, for items whose shown name starts at or after the given
     * position.
     */
    private void replaceUrlTextToInitStringUpdatePositionInfo(int startPosition, int changeLength) {
        for (UrlItemInfo item : urlItems) {
            if (item.replacedStartPosition >= startPosition) {
                item.textChangeStartPosition -= changeLength;
                item.textChangeEndPosition -= changeLength;
            }
        }
    }

    /**
     * 文本末尾残留Emoji前缀(High Surrogate)时，去掉该前缀字符并将光标移到末尾
     */
    private void checkIllegalEmoji(CharSequence text) {
        if (text != null
                && text.length() > 0
                && StringUtils.isHighSurrogate(text.charAt(text.length() - 1))) {
            setText(text.subSequence(0, text.length() - 1));
            setSelectionEnd();
        }

    }

    public void setSelectionEnd() {
        setSelection(getText().length());
    }

    /**
     * Returns true and stores the text whenever it differs; strSize is only logged.
     */
    private boolean textHasChanged(String text) {
        if (preText != null && preText.equals(text)) {
            return false;
        } else {
            preText = text;
            int strSize = StringUtils.calculateLength(preText);
            LogUtil.i(TAG, "(textHasChanged) preText:" + preText + "_strSize:" + strSize);
            return true;
        }
    }

    public void SetBelongUIName(String strName) {
        if (ticl != null) {
            ticl.SetBelongUIName(strName);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        LogUtil.d(TAG, "(dispatchTouchEvent) PicTxt:" + event + "_mNeedShowKeyBoard:" + mNeedShowKeyBoard);
        // With the keyboard disabled every event is consumed. The click listener fires once per
        // gesture, on the final UP or CANCEL.
        if (!mNeedShowKeyBoard) {
            if ((event.getAction() == MotionEvent.ACTION_UP
                    || event.getAction() == MotionEvent.ACTION_CANCEL)
                    && mOnEditTextClickListener != null) {
                mOnEditTextClickListener.onClick();
            }
            return true;
        } else {
            return super.dispatchTouchEvent(event);
        }
    }

    /**
     * A [start, end) range in the pre-edit text, widened by filterOprateTextContainUrlText to
     * cover whole URL names.
     */
    class PositionInfo {
        int start = 0;
        int end = 0;
    }

    /**
     * Length-limiting filter; number is the maximum measured length of the field text.
     */
    private class EditInputFilter implements InputFilter {

        private int number;

        public EditInputFilter(int number) {
            super();
            this.number = number;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {

            LogUtil.d(TAG, "(filter) : source filter:" + source + " " + start + "-" + end);
            LogUtil.d(TAG, "(filter) : dest  :" + dest + " " + dstart + "-" + dend);
            LogUtil.d(TAG, "(filter) number:" + number);


            // Both paths return either a possibly trimmed source, "" to reject the input, or null
            // to accept the source unchanged.
            if (!mDealSpecailUrlInfo) {
                return filterCommnOprate(source, start, end, dest, dstart, dend);
            } else {
                return filterUrlInfo(source, start, end, dest, dstart, dend);
            }
        }

        /**
         * 处理一般情况
         */
        private CharSequence filterCommnOprate(CharSequence source, int start, int end,
                                               Spanned dest, int dstart, int dend) {

            if (mShieldBlank && source.equals(" ")) {
                return "";
            }

            // Deletions are never length-checked; returning the empty source keeps the deletion.
            boolean isTextDelete = filterIsTextDelete(source);

            if (isTextDelete) {
                return source;
            }

            int replaceLength = end - start;
            boolean isFaceString = false;
            boolean isPureFaceReplace = false;

            int sourceLength = StringUtils.calculateLength(source.toString());

            // A source of exactly the face-code length that matches the face regex is treated as
            // one indivisible unit.
            if (replaceLength == "#newqqfaceXXXX_1#".length()) {
                //判断是否是替换表情
                isFaceString = source.toString().matches("#newqqface[0-9][0-9][0-9][0-9]_1#");
                if (isFaceString) {

                    // A face code replacing a range of the same char length passes without the
                    // length check.
                    if (dend - dstart == replaceLength) {
                        isPureFaceReplace = true;
                        isFaceString = true;
                    }
                }
            }

            if (isPureFaceReplace) {
                LogUtil.d(TAG, "(filter) : face replace!");
                return source;
            }

            // The dest length counts the whole current text, including any range this edit
            // replaces.
            int destLength = StringUtils.calculateLength(dest.toString());
            LogUtil.d(TAG, "(filter) : dest length:" + destLength + " src length:" + sourceLength);


            // Cuts one char from the end per pass until the measured sum fits and the last char is
            // not a high surrogate, so a surrogate pair is never split. A face code cannot be cut,
            // so it is rejected whole. Example: with number 10, dest measuring 8 and source
            // measuring 4, chars are cut until the measured sum is at most 10.
            while (sourceLength + destLength > number ||
                    (source != null
                            && source.length() > 0
                            && StringUtils.isHighSurrogate(source.charAt(source.length() - 1)))) {

                if (isFaceString) {
                    return "";
                }

                end--;
                LogUtil.d(TAG, "(filter) : end:" + end);
                source = source.subSequence(start, end);
                sourceLength = StringUtils.calculateLength(source.toString());
            }

            LogUtil.d(TAG, "(filter) : after handle , end :" + end);

            return source;
        }

        /**
         * Handles three cases: insertion (non-empty source, empty dest range), replacement
         * (non-empty source over a non-empty range) and deletion. Insertions and replacements
         * rebuild the whole text from dest with raw markup, swap each recognized markup for its
         * name, and cache the styled result. Null is returned so the system edit goes through, and
         * onTextChanged then overwrites it with the cache.
         */
        private CharSequence filterUrlInfo(CharSequence source, int start, int end,
                                           Spanned dest, int dstart, int dend) {

            LogUtil.e(TAG, "(filter) source:" + source
                    + "_start:" + start
                    + "_end:" + end
                    + "_dest:" + dest
                    + "_dstart:" + dstart
                    + "_dend:" + dend
                    + "_mCacheSpannableString:" + mCacheSpannableString
                    + "_dest:" + dest);

            if (mShieldBlank && source.equals(" ")) {
                return "";
            }

            // Must come before any position update; otherwise pushing the cache would shift the
            // URL records a second time.
            if (mCacheSpannableString != null && mCacheSpannableString == source) {
                LogUtil.i(TAG, "(filter) mCacheSpannableString == source :" + mCacheSpannableString);

                mCacheSpannableString = null;
                return null;
            }

            boolean isTextDelete = filterIsTextDelete(source);
            boolean isTextReplace = filterIsTextReplace(source, start, end, dest, dstart, dend);
            // True when the end of the edit falls inside a shown URL name; for deletions the upper
            // bound is widened by the deleted length.
            boolean containTextInUrlText = filterOprateTextInUrlText(isTextDelete, dstart, dend);

            if (!isTextDelete && !isTextReplace) {

                // Text cannot be inserted inside a URL name.
                if (containTextInUrlText) {
                    return "";
                }

                boolean isFaceString = false;
                boolean isGmUrlString = false;
                int replaceLength = end - start;
                boolean isPureFaceReplace = false;
                int sourceLength = StringUtils.calculateLength(source.toString());

                if (replaceLength == "#newqqfaceXXXX_1#".length()) {
                    //判断是否是替换表情
                    isFaceString = source.toString().matches("#newqqface[0-9][0-9][0-9][0-9]_1#");
                    if (isFaceString) {

                        if (dend - dstart == replaceLength) {
                            isPureFaceReplace = true;
                            isFaceString = true;
                        }
                    }
                }

                if (isPureFaceReplace) {
                    LogUtil.d(TAG, "(filter) : face replace!");
                    return source;
                }

                // The source counts as one URL markup only if it is exactly one such string, with
                // no inner end marker; like a face code, it is all-or-nothing when over the limit.
                isGmUrlString = source.toString().matches("#url_start\\{((?!url_end#).)*?\\}url_end#");

                int destLength = StringUtils.calculateLength(dest.toString());
                LogUtil.d(TAG, "(filter) : dest length:" + destLength + " src length:" + sourceLength);


                while (destLength + sourceLength > number ||
                        (source != null
                                && sourceLength > 0
                                && StringUtils.isHighSurrogate(source.charAt(source.length() - 1)))
                        ) {

                    if (isFaceString || isGmUrlString) {

                        return "";
                    }

                    end--;
                    LogUtil.d(TAG, "(filter) : end:" + end);
                    source = source.subSequence(start, end);
                    sourceLength = StringUtils.calculateLength(source.toString());
                }


                //替换Url部分的位置信息
                updateReplaceTextPositionInfo(dstart, end);
                //识别Url信息
                List<UrlItemInfo> items = recognizeUrl(dstart, source.toString());
                //更改原始字符串及位置信息
                StringBuffer stringBuffer = new StringBuffer(dest.toString());

                // The buffer now holds the text as it will be after the edit, with raw markup
                // still in it; updatePositionInfoByNewUrlItems then swaps each markup for its
                // name.
                stringBuffer = stringBuffer.replace(dstart, dend, source.toString());
                updateSectionPosition(dstart + source.length());
                stringBuffer = updatePositionInfoByNewUrlItems(stringBuffer, items);
                if (items != null && items.size() > 0) {
                    // If any URL was recognized, the cursor goes to the end of the whole text
                    // rather than after the inserted text.
                    updateSectionPosition(stringBuffer.length());
                }

                mCacheSpannableString = new SpannableString(stringBuffer);

                setStyle(mCacheSpannableString);

                return null;
            }

            // For replacements the limit check subtracts the replaced range, because that text
            // leaves the field.
            if (isTextReplace) {

                boolean replaceParamIsFaceString = false;
                boolean replaceParamIsUrl = false;

                if (end - start == "#newqqfaceXXXX_1#".length()) {
                    //判断是否是替换表情
                    replaceParamIsFaceString = source.toString().matches("#newqqface[0-9][0-9][0-9][0-9]_1#");
                    if (replaceParamIsFaceString) {
                        int textReplaceFaceLength = dend - dstart;
                    }

                }

                replaceParamIsUrl = source.toString().matches("#url_start\\{((?!url_end#).)*?\\}url_end#");

                int destLength = StringUtils.calculateLength(dest.toString());
                int sourceLength = StringUtils.calculateLength(source.toString());
                int replaceLength = dend - dstart;


                LogUtil.d(TAG, "(filter) : dest length:" + destLength + " src length:" + sourceLength);

                while ((sourceLength - replaceLength + destLength) > number ||
                        (source != null
                                && sourceLength > 0
                                && StringUtils.isHighSurrogate(source.charAt(source.length() - 1)))
                        ) {

                    if (replaceParamIsFaceString || replaceParamIsUrl) {
                        return "";
                    }

                    end--;
                    LogUtil.d(TAG, "(filter) : end:" + end);
                    source = source.subSequence(start, end);
                    sourceLength = StringUtils.calculateLength(source.toString());
                }

                //多余出的内容进行检查，是否包含url文本
                PositionInfo positionInfo = filterOprateTextContainUrlText(source, start, end, dest, dstart, dend);
                dstart = positionInfo.start;
                dend = positionInfo.end;

                //替换Url部分的位置信息
                updateReplaceTextPositionInfo(dstart, end - replaceLength);
                //识别Url信息
                List<UrlItemInfo> items= recognizeUrl(dstart, source.toString());
                //更改原始字符串及位置信息
                StringBuffer stringBuffer = new StringBuffer(dest.toString());
                stringBuffer = stringBuffer.replace(dstart, dend, source.toString());
                updateSectionPosition(dstart + source.length());
                stringBuffer = updatePositionInfoByNewUrlItems(stringBuffer, items);
                if (items != null && items.size() > 0) {
                    updateSectionPosition(stringBuffer.length());
                }

                mCacheSpannableString = new SpannableString(stringBuffer);

                setStyle(mCacheSpannableString);
                return null;
            }

            // A deletion with no URL records is accepted as a plain delete.
            if (urlItems == null || urlItems.size() == 0) {
                return null;
            }

            // A deletion touching a URL name removes the entire name; if nothing was found, no
            // cache is set.
            if (containTextInUrlText) {
                StringBuffer buffer = removeDeleteItemAndUpdateOtherUrlItemsPositionInfo(dest.toString(), isTextDelete, dstart, dend);

                if (buffer != null) {
                    mCacheSpannableString = new SpannableString(buffer);
                    setStyle(mCacheSpannableString);
                }
                return null;
            } else {
                // Otherwise every name starting at or after dend moves back by the deleted length,
                // and the cursor goes to dstart.
                updateReplaceTextPositionInfo(dend, -(dend - dstart));
                StringBuffer stringBuffer = new StringBuffer(dest.toString());
                stringBuffer = stringBuffer.replace(dstart, dend, "");
                updateSectionPosition(dstart);
                mCacheSpannableString = new SpannableString(stringBuffer);
                setStyle(mCacheSpannableString);
                return null;
            }
        }
    }

    /**
     * 过滤删除文本操作
     */
    private boolean filterIsTextDelete(CharSequence source) {
        boolean isTextDelete = source.length() == 0;
        LogUtil.i(TAG, "(filterIsTextDelete) isTextDelete:" + isTextDelete);
        return isTextDelete;
    }

    /**
     * A replacement needs both a non-empty source and a non-empty dest range; a non-empty source
     * with dstart == dend is an insertion.
     */
    private boolean filterIsTextReplace(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        boolean isTextReplace = source.length() > 0 && dend > dstart;
        LogUtil.i(TAG, "(filterIsTextReplace) isTextReplace:" + isTextReplace);
        return isTextReplace;
    }

    /**
     * 插入Url文本尾部
     */
    private boolean filterOprateTextInUrlText(boolean isDelete, int start, int end) {
        LogUtil.i(TAG, "(insertTextInUrlText) start:" + end);
        boolean insertText = false;

        if (urlItems == null || urlItems.size() <= 0) {
            return false;
        }

        for (UrlItemInfo itemInfo : urlItems) {
            if (end > itemInfo.replacedStartPosition
                    && end <= itemInfo.replacedEndPosition + (isDelete ? end - start : 0)) {
                insertText = true;
                break;
            }
        }

        return insertText;
    }

    /**
     * 操作的内容中是否包含原有Url内容,或只包含原有Url内容
     */
    private PositionInfo filterOprateTextContainUrlText(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        LogUtil.i(TAG, "(filterOprateTextContainUrlText) ");
        List<UrlItemInfo> items = new ArrayList<>();
        PositionInfo positionInfo = new PositionInfo();
        positionInfo.start = dstart;
        positionInfo.end = dend;

        if (urlItems != null && urlItems.size() > 0) {

            for (UrlItemInfo itemInfo : urlItems) {
                itemInfo.tempReplacedStartPosition = itemInfo.replacedStartPosition;
                itemInfo.tempReplacedEndPosition = itemInfo.replacedEndPosition;
            }

            for (UrlItemInfo itemInfo : urlItems) {
                int replacedStartPosition = itemInfo.tempReplacedStartPosition;
                int replacedEndPosition = itemInfo.tempReplacedEndPosition;

                // The range covers the name's first char, so its end grows to just past the name.
                if (dstart <= replacedStartPosition
                        && dend - 1 >= replacedStartPosition) {

                    positionInfo.end = positionInfo.end > replacedEndPosition + 1 ?
                            positionInfo.end : replacedEndPosition + 1;
                    // hasCheck marks a hit item so updatePositionInfoByDeleteUrlItems does not
                    // shift it.
                    itemInfo.hasCheck = true;
                    items.add(itemInfo);
                    updatePositionInfoByDeleteUrlItems(itemInfo);
                    continue;
                }

                // The range covers the name's last char, so its start grows back to the name's
                // start.
                if (dstart <= replacedEndPosition
                        && dend - 1 >= replacedEndPosition) {
                    positionInfo.start = positionInfo.start < replacedStartPosition ?
                            positionInfo.start : replacedStartPosition;
                    itemInfo.hasCheck = true;
                    items.add(itemInfo);

                    updatePositionInfoByDeleteUrlItems(itemInfo);
                    continue;
                }

                if (dstart <= replacedStartPosition
                        && dend - 1 >= replacedEndPosition) {
                    itemInfo.hasCheck = true;
                    items.add(itemInfo);
                    updatePositionInfoByDeleteUrlItems(itemInfo);
                    continue;
                }


            }

            if (items.size() > 0) {
                urlItems.removeAll(items);
            }
        }
        return positionInfo;
    }

    /**
     * Shifts the raw and shown positions of unmarked items that start after the removed name, by
     * replacedEnd - replacedStart.
     */
    private void updatePositionInfoByDeleteUrlItems(UrlItemInfo desItem) {
        int changeLength = desItem.replacedEndPosition - desItem.replacedStartPosition;
        for (UrlItemInfo item : urlItems) {
            if (item.hasCheck || item.replacedStartPosition <= desItem.replacedEndPosition) {
                continue;
            }

            item.startPosition -= changeLength;
            item.endPosition -= changeLength;
            item.replacedStartPosition -= changeLength;
            item.replacedEndPosition -= changeLength;
        }
    }

    /**
     * 更新光标选中位置
     */
    private void updateSectionPosition(int position) {
        LogUtil.i(TAG, "(updateSectionPosition) sectionPosition:" + position);
        mSectionPosition = position;
    }

    /**
     * 删除某一位置处的Url内容，并更新其他Url信息位置
     */
    private StringBuffer removeDeleteItemAndUpdateOtherUrlItemsPositionInfo(String sourseString, boolean isTextDelete, int start, int end) {
        StringBuffer stringBuffer = null;
        int changeLength = 0;
        int startPositionTemp = 0;

        boolean hasChange = false;
        if (urlItems == null || urlItems.size() <= 0) {
            return stringBuffer;
        }

        // Same hit test as filterOprateTextInUrlText, a delete extending the upper bound by its
        // length. The remove inside the loop is followed at once by break.
        for (UrlItemInfo itemInfo : urlItems) {
            if (end > itemInfo.replacedStartPosition
                    && end <= itemInfo.replacedEndPosition + (isTextDelete ? end - start : 0)) {

                stringBuffer = new StringBuffer(sourseString);
                startPositionTemp = itemInfo.replacedStartPosition;
                changeLength = itemInfo.replacedEndPosition - itemInfo.replacedStartPosition + 1;
                stringBuffer = stringBuffer.replace(itemInfo.replacedStartPosition, itemInfo.replacedEndPosition + 1, "");
                updateSectionPosition(itemInfo.replacedStartPosition);
                urlItems.remove(itemInfo);
                hasChange = true;
                break;
            }
        }

        if (hasChange) {
            updateReplaceTextPositionInfo(startPositionTemp, -changeLength);
        }

        return stringBuffer;
    }

    /**
     * 更改替换文本位置信息
     */
    private void updateReplaceTextPositionInfo(int changeStartPostion, int length) {
        LogUtil.i(TAG, "(updateReplaceTextPositionInfo) startPosition:" + changeStartPostion
                + "_changeLength:" + length);

        for (UrlItemInfo itemInfo : urlItems) {

            if (itemInfo.replacedStartPosition >= changeStartPostion) {
                itemInfo.replacedStartPosition += length;
                itemInfo.replacedEndPosition += length;

                LogUtil.i(TAG, "(updateReplaceTextPositionInfo) update itemInfo:" + itemInfo.toString());
            }
        }
    }

    /**
     * 根据新插入的Url更新其他Url信息位置,并将Url文本更换到原始字符串位置中
     */
    private StringBuffer updatePositionInfoByNewUrlItems(StringBuffer stringBuffer, List<UrlItemInfo> items) {
        int changeLength;

        if (items != null && items.size() > 0) {
            for (UrlItemInfo newItemInfo : items) {
                changeLength = newItemInfo.endPosition - newItemInfo.startPosition - newItemInfo.urlName.length();
                stringBuffer = stringBuffer.replace(newItemInfo.startPosition, newItemInfo.endPosition,
                        newItemInfo.urlName);
                newItemInfo.replacedStartPosition = newItemInfo.startPosition;
                newItemInfo.replacedEndPosition = newItemInfo.startPosition + newItemInfo.urlName.length() - 1;
                updatePositionInfo(newItemInfo.endPosition, changeLength);
            }
        }

        return stringBuffer;
    }

    /**
     * 识别文本中的Url
     */
    private List<UrlItemInfo> recognizeUrl(int positionOffset, String source) {
        LogUtil.i(TAG, "(recognizeUrl) text:" + source);
        List<UrlItemInfo> items = RugularUtils.match(source);

        if (items != null && items.size() > 0 && positionOffset != 0) {
            for (UrlItemInfo itemInfo : items) {
                itemInfo.startPosition += positionOffset;
                itemInfo.endPosition += positionOffset;
            }
        }

        urlItems.addAll(items); // 将新插入的Url信息进行记录

        return items;
    }


    /**
     * 原有数据插入后位置信息更新
     */
    private void updatePositionInfo(int startPositon, int changeLength) {
        for (UrlItemInfo item : urlItems) {
            if (item.replacedStartPosition >= startPositon) {
                item.startPosition = item.startPosition - changeLength;
                item.endPosition = item.endPosition - changeLength;
                item.replacedStartPosition -= changeLength;
                item.replacedEndPosition -= changeLength;
            }
        }
    }

    /**
     * 对处理过后的字符串进行添加Url样式操作
     */
    private void setStyle(SpannableString text) {
        setEmojiStyle(text);
        setUrlStyle(text);
    }

    /**
     * 对添加过Url的内容进行添加样式操作
     *
     * @param text 添加过Url的文本
     */
    private void setUrlStyle(SpannableString text) {

        LogUtil.i(TAG, "(setUrlStyle) spanString:" + text);
        for (UrlItemInfo item : urlItems) {
            ForegroundColorSpan span = new ForegroundColorSpan(Color.rgb(91, 142, 219));
            LogUtil.i(TAG, "(setUrlStyle) replacedStartPosition:" + item.replacedStartPosition + "_replacedEndPosition:" + item.replacedEndPosition);

            int resourcesId = getResources().getIdentifier("icon_lianjielan", "drawable", mContext.getPackageName());
            text.setSpan(new CanSpecialSizImageSpan(mContext, resourcesId, URL_VIEW_SIZE, DynamicDrawableSpan.ALIGN_BOTTOM), item.replacedStartPosition,
                    item.replacedStartPosition + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            text.setSpan(span, item.replacedStartPosition, item.replacedEndPosition + 1,
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);

            setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    public void setEmojiStyle(SpannableString text) {
        LogUtil.d(TAG, "EditTextImageChangeListener:" + text);
        // Text shorter than one face code cannot contain one.
        if (text == null || text.length() < "#newqqfaceXXXX_1#".length()) {
            return;
        }
        int offset = 0;

        // Slides a window of face-code length over the text. On a match it adds an image and jumps
        // past the code; otherwise it steps one char. Example: for "ab" followed by a code,
        // offsets 0 and 1 fail, 2 matches, and the scan resumes at 19.
        while ((offset + "#newqqfaceXXXX_1#".length()) <= text.length()) {
            String temp = text.subSequence(offset, offset + "#newqqfaceXXXX_1#".length()).toString();

            if (temp.matches("#newqqface[0-9][0-9][0-9][0-9]_1#")) {
                addPic(text, text.subSequence(offset, offset + "#newqqfaceXXXX_1#".length()).toString(), offset);
                offset = offset + "#newqqfaceXXXX_1#".length();
            } else {
                offset++;
            }
        }
    }

    private void addPic(SpannableString text, String imageName, int start) {

        // The drawable name is the face code with every '#' removed; getIdentifier returns 0 when
        // no such drawable exists, and then no span is set.
        int resourceId = getResources().getIdentifier(imageName.replace("#", ""), "drawable", mContext.getPackageName());
        CanSpecialSizImageSpan imgspan = new CanSpecialSizImageSpan(mContext, resourceId, EXPRESSION_VIEW_SIZE, DynamicDrawableSpan.ALIGN_BOTTOM);

        if (resourceId != 0 && resourceId != -1) {
            text.setSpan(imgspan, start, start + imageName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * 设置光标选中位置
     */
    private void setSelectionPosition(int position) {
        LogUtil.i(TAG, "(setSelectionPosition) position:" + position);
        getText();
        setSelection(position);
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        LogUtil.i(TAG, "(onTextContextMenuItem) id:"+id + "_ID_COPY:"+ android.R.id.paste);
        // The paste callback fires before super performs the paste, so it runs before the pasted
        // text reaches the filter.
        if(id == android.R.id.paste){
            onPasteBtnClick();
        }
        return super.onTextContextMenuItem(id);
    }

    private void onPasteBtnClick() {
        LogUtil.i(TAG, "(onPasteBtnClick) ");
        if(mOnTextChanged != null){
            mOnTextChanged.onPasteItemClick();
        }
    }

    /**
     * onTextChanged receives the field text first, then the text with URL markup restored
     * (identical when URL mode is off).
     */
    public interface OnTextChanged {
        void onTextChanged(String Orignaltext, String GMText);
        void onPasteItemClick();
    }

    /**
     * Called only while mNeedShowKeyBoard is false, at the end of each touch gesture.
     */
    public interface OnEditTextClickListener {
        void onClick();
    }

}
