/*
 * A centered row of page-indicator dots. preper rebuilds column fixed-size TextView dots, 8 dp
 * apart, all with the unselected background. changeSelection gives the dot at position the
 * selected background and resets every other dot. column comes from the PointView_column XML
 * attribute, or from setCicelCount, which rebuilds the row.
 */
package com.tencent.lgs.view.comment.chatface;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.lgs.R;
import com.tencent.lgs.Util.DensityUtil;
import com.tencent.lgs.Util.LogUtil;

public class PointLinearLayout extends LinearLayout {
	private int column;
	
	public PointLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PointView);
		// Defaults to 0, which builds no dots until setCicelCount is called.
		column = a.getInteger(R.styleable.PointView_column, 0);
		a.recycle();
		init(context);
	}
	
	public PointLinearLayout(Context context) {
		super(context);
		init(context);
	}
	
	private void init(Context context) {
		preper(context);
	}

	
	public void setCicelCount(int count){
		this.column = count;
		preper(getContext());
	}
	
	public void changeSelection(int position) {
		// Positions at or beyond column are ignored, so getChildAt is never asked for a missing
		// dot.
		if (position < column) {
			for (int i = 0; i < column; i++) {
                LogUtil.d("PointLinearLayout", "changeSelection__" + position);
				getChildAt(i).setBackgroundResource(
						position == i ? R.drawable.cicel_gray : R.drawable.cicel_white_with_gray_stroke);
			}
		}
	}
	
	private void preper(Context context) {
		setGravity(Gravity.CENTER);
		
		// Clears the previous dots so repeated calls replace the row instead of appending to it.
		removeAllViews();
		
		for (int i = 0; i < column; i++) {
			int width = DensityUtil.dip2px(7);
			TextView textView = new TextView(context);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					width, width);
			// The last dot gets no right margin, which keeps the centered row symmetric.
			if (i != column - 1) {
				layoutParams.rightMargin = DensityUtil.dip2px(8);
			}
			textView.setLayoutParams(layoutParams);
			textView.setBackgroundResource(R.drawable.cicel_white_with_gray_stroke);
			addView(textView);
		}
	}
}
