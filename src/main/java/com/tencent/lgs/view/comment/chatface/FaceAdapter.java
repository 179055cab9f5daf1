/*
 * A pager adapter over a fixed list of prebuilt page views. Each page object is the view itself,
 * so isViewFromObject compares identity. Pages are removed from the pager when destroyed, but they
 * stay in the list for reuse.
 */
package com.tencent.lgs.view.comment.chatface;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class FaceAdapter extends PagerAdapter {
	public ArrayList<View> mListViews;

	public FaceAdapter(Context context, ChatFacePager chatFacePager,
                       ArrayList<View> mListViews) {
		this.mListViews = mListViews;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(mListViews.get(position));
	}

	@Override
	public int getCount() {
		// A null list is reported as zero pages rather than failing.
		if (mListViews != null) {
			return mListViews.size();
		} else {
			return 0;
		}
	}

	@Override
	public Object instantiateItem(View container, int position) {
		View child = mListViews.get(position);
		// A view that still has a parent cannot be added again (addView throws
		// IllegalStateException), so it is detached first.
		if (child.getParent() != null) {
			((ViewGroup) child.getParent()).removeView(child);
		}
		((ViewPager) container).addView(child, 0);
		return mListViews.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return (view == object);
	}

}
