/*
 * A ViewPager of PAGE_COUNT face-grid pages that edits the EditText stored as the pager's own tag.
 * init builds every GridView page up front, each with its own ChatFaceAdapter over a slice of the
 * default face list, and hands the list to FaceAdapter. Tapping the cell at
 * verticalSpecicalHandleIndex deletes text before the cursor. Any other cell inserts the tapped
 * drawable's entry name wrapped in '#'. An optional PointLinearLayout follows the selected page
 * through OnPageChange. Callers must setTag an EditText on the pager before any tap, because both
 * click handlers cast getTag().
 */
package com.tencent.lgs.view.comment.chatface;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import com.tencent.lgs.R;
import com.tencent.lgs.Util.DensityUtil;
import com.tencent.lgs.Util.GlobalConst;
import com.tencent.lgs.Util.LogUtil;
import com.tencent.lgs.Util.StringUtils;

import java.util.ArrayList;

public class ChatFacePager extends ViewPager {
    private static final String TAG = "ChatFacePager";
    private boolean mIsVertical;
    private ArrayList<View> mViewItemLists;
    private PointLinearLayout pll;
    private FaceAdapter mPagerAdapter;
    private int [] pageCount; // for qq face exp
    public static final int PAGE_COUNT = 5; // for qq face exp
    /**
     * Grid position treated as the delete key. It must equal ChatFaceAdapter's last position
     * (getCount() - 1), because the adapter draws the backspace there but the click is recognised
     * only by this index.
     */
    private int verticalSpecicalHandleIndex = 23;
    /**
     * Number of characters removed when the text before the cursor ends with a native emoji.
     */
    private int defaultQQFaceStringLength = GlobalConst.CHAT_IAMGE_DEFAULT_FACE_LENG;

    public ChatFacePager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ChatFacePager(Context context) {
        super(context);
        init(context);
    }

    /**
     * Sizes the indicator to PAGE_COUNT dots and always highlights dot 0, regardless of the page
     * currently shown.
     */
    public void setFacePoionLinearLayout(PointLinearLayout pll) {
        this.pll = pll;
        pll.setCicelCount(PAGE_COUNT);
        pll.changeSelection(0);
    }

    public boolean isVertical() {
        return mIsVertical;
    }

    public void setIsVertical(boolean mIsVertical) {
        this.mIsVertical = mIsVertical;
    }

    private void init(Context context) {
        setIsVertical(true);
        pageCount = new int[PAGE_COUNT];
        setOnPageChangeListener(new OnPageChange());
        // The start and end values are decimal strings; they are parsed later by Integer.valueOf
        // in generateItemView and ChatFaceAdapter.
        mViewItemLists = initPageItemList(context, GlobalConst.CHAT_IMAGE_DEFAULT_FACE_BEGIN, GlobalConst.CHAT_IMAGE_DEFAULT_FACE_END, 0); // qq face
        LogUtil.d(TAG, "chat face list :" + mViewItemLists.size() + "... list:" + mViewItemLists);
        mPagerAdapter = new FaceAdapter(context, this, mViewItemLists);
        setAdapter(mPagerAdapter);
    }

    private ArrayList<View> initPageItemList(Context context,
                                             String start,
                                             String end,
                                             int type) {

        ArrayList<View> pageList = new ArrayList<>();

        if (context == null)
            return null;

        for (int i = 0; i < PAGE_COUNT; i++) {
            pageList.add(generateItemView(context, start, end, i));
        }
        return pageList;
    }

    private GridView generateItemView(Context context, String start, String end, int i) {
        int paddingSize = DensityUtil.dip2px(5);
        GridView view = new GridView(context);
        view.setNumColumns(GlobalConst.FACE_HORIZONTAL_LENGTH);
        view.setSelector(android.R.color.transparent);
        // for qq face
        // Each page shows 23 faces plus delete, so page i starts at start + 23 * i: 0, 23, 46, 69,
        // 92.
        int count = Integer.valueOf(start) + (i * GlobalConst.FACE_LENGTH) - i;
        view.setPadding(paddingSize, paddingSize, paddingSize + DensityUtil.dip2px(3), paddingSize);
        // Only the last page blanks the cells past end; earlier pages assume a full run of faces.
        boolean isLastPage = i == PAGE_COUNT - 1;
        ChatFaceAdapter adapter = new ChatFaceAdapter(getContext().getApplicationContext(), view, count, end, isLastPage);
        view.setAdapter(adapter);
        view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogUtil.e(TAG, "position:" + position + "_id:" + id);
                // The delete cell is detected by position, not by tag; its tag is the backspace
                // drawable id.
                if (position == verticalSpecicalHandleIndex) {
                    onClickDeleteFace(view);
                } else {
                    onClickNormalFace(view);
                }
            }
        });
        return view;
    }

    private void onClickDeleteFace(View v) {
        EditText et = (EditText) getTag();

        // getSelectionStart returns -1 when there is no selection, so the cursor > 0 check skips
        // both that case and a cursor at the very start.
        int cursor = et.getSelectionStart();
        if (cursor > 0) {
            String text = et.getText().toString();
            if (!TextUtils.isEmpty(text)) {
                String subStr = text.substring(0, cursor);
                if (StringUtils.isEndWithNativeEmoji(subStr)) {
                    // Removes the emoji's fixed-length run of characters ending at the cursor.
                    et.getEditableText().delete(cursor - defaultQQFaceStringLength , cursor);
                } else {
                    // subStr.length() - 1 equals cursor - 1, so exactly one character is removed;
                    // for a cursor at 10, that is the range 9 to 10.
                    et.getEditableText().delete(subStr.length() - 1, cursor);
                }
            }
        }
    }

    private void onClickNormalFace(View v) {
        int resId = (int) v.getTag();

        // Blank filler cells on the last page carry this tag and insert nothing.
        if (resId == R.drawable.chat_face_empty) {
            return;
        }

        EditText et = (EditText) getTag();

        Editable editable = et.getText();
        int cursor = et.getSelectionStart();
        String faceName = getResources().getResourceEntryName(resId);
        // A drawable whose entry name is abc inserts the text #abc# at the cursor.
        String emojiKey = "#" + faceName + "#";
        editable.insert(cursor, emojiKey);
    }

    private class OnPageChange implements OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // pll is null until setFacePoionLinearLayout is called, so paging works without an
            // indicator.
            if (pll != null) {
                pll.changeSelection(position);
            }
        }
    }
}
