/*
 * Supplies the cells of one page of the face grid. A page has getCount() cells; the last is always
 * the backspace key, and the others show faces from facelist starting at index begin. On the last
 * page, cells at or past end - begin are blank. Each cell is inflated fresh on every getView call
 * and tagged with its drawable resource id, which ChatFacePager's click listener reads back.
 */
package com.tencent.lgs.view.comment.chatface;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.tencent.lgs.R;
import com.tencent.lgs.Util.DensityUtil;
import com.tencent.lgs.Util.GlobalConst;
import com.tencent.lgs.Util.LogUtil;

public class ChatFaceAdapter extends BaseAdapter {
    private static final String TAG = "ChatFaceAdapter";
    private Context context;
    private int[] facelist;
    private int empty_view_id;
    private int begin, end;
    private int VIEW_COUNT = GlobalConst.FACE_LENGTH; // for qq face
    private boolean isLastPage;
    private int faceLength;

    public ChatFaceAdapter(Context context, GridView gridView, int count, String lastChar, boolean isLastPage) {
        this.begin = count;
        this.isLastPage = isLastPage;
        // end is parsed from a decimal string, so a non-numeric lastChar makes Integer.valueOf
        // throw NumberFormatException here.
        this.end = Integer.valueOf(lastChar);
        // Cell width in pixels; createItemView derives the cell height from it.
        this.faceLength = DensityUtil.getFaceWH(context);
        this.context = context;
        this.empty_view_id = R.drawable.chat_face_empty;
        this.facelist = GlobalConst.QQFACE_DEFAULT_LIST;
    }

    @Override
    public int getCount() {
        return VIEW_COUNT;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    /**
     * 最后一个位置为删除键；最后一页中超出表情数量的位置显示空白且不可点击
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LogUtil.e(TAG, "position:" + position);
        int paddingSize = DensityUtil.dip2px(7);
        // Only the final position is the delete key, whatever the page.
        boolean isDeleteButton = getCount() - 1 == position;
        View view = createItemView(paddingSize, isDeleteButton);

        // Stays as backspace only for the delete cell. For example, with begin 92 and end 100 on
        // the last page, positions 0 to 7 show faces 92 to 99, and the later positions before the
        // last are blank.
        int faceResId = R.drawable.backspace;
        if (!isLastPage) {
            if (getCount() - 1 != position) {
                faceResId = facelist[begin + position];
            }
        } else {
            if (position < end - begin) {
                faceResId = facelist[begin + position];
            } else {
                if (getCount() - 1 != position) {
                    faceResId = empty_view_id;
                    // Blank cells are also ignored in ChatFacePager.onClickNormalFace, which
                    // checks for the chat_face_empty tag.
                    view.setClickable(false);
                }
            }
        }
        ImageView emojiView = (ImageView) view.findViewById(R.id.ctiv_emoji);
        ImageView deleteBtn = (ImageView) view.findViewById(R.id.ctiv_delete_btn);

        // The drawable goes into whichever ImageView createItemView left visible.
        ImageView targetView = isDeleteButton ? deleteBtn : emojiView;

        targetView.setImageDrawable(getDrawable(faceResId));

        // Read back as an int by ChatFacePager.onClickNormalFace, which turns it into a resource
        // entry name.
        view.setTag(faceResId);
        return view;
    }

    /**
     * Resources.getDrawable throws Resources.NotFoundException if resId does not name a drawable.
     */
    private Drawable getDrawable(int resId) {
        Drawable drawable = context.getResources().getDrawable(resId);
        LogUtil.e(TAG, "getDrawable qqface:" + resId + "_drawable:" + drawable);
        return drawable;
    }

    private View createItemView(int paddingSize, boolean isDeleteButton) {
        // Inflating with a null root drops the layout's own root size attributes, which is why
        // explicit AbsListView params are set below.
        View view = LayoutInflater.from(context).inflate(R.layout.comment_chat_item_view, null);
        if (!isDeleteButton) {
            view.findViewById(R.id.ctiv_emoji).setVisibility(View.VISIBLE);
            view.findViewById(R.id.ctiv_delete_btn).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.ctiv_emoji).setVisibility(View.GONE);
            view.findViewById(R.id.ctiv_delete_btn).setVisibility(View.VISIBLE);
        }
        int viewWidth = this.faceLength;
        // Height is the width divided by 1.3 and truncated, so a 130 px cell is 100 px tall.
        int viewHeight = (int) (viewWidth / 1.3);
        AbsListView.LayoutParams layoutParams = new
                AbsListView.LayoutParams(viewWidth, viewHeight);

        LogUtil.i(TAG, "(getView) faceLength:" + this.faceLength + "_viewWidth:" + viewWidth +
                "_viewHeight" + viewHeight);
        view.setLayoutParams(layoutParams);
        return view;
    }

}
