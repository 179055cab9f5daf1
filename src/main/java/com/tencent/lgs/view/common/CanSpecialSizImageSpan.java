/*
 * An image span that draws its drawable resource as a square of the given pixel width, instead of
 * at the drawable's intrinsic size.
 */
package com.tencent.lgs.view.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class CanSpecialSizImageSpan extends ImageSpan {

    private int resourceId;
    private Context context;
    private int viewWidth;

    public CanSpecialSizImageSpan(Context context, int resourceId, int width, int verticalAlignment) {
        super(context, resourceId, verticalAlignment);
        this.context = context;
        this.resourceId = resourceId;
        this.viewWidth = width;
    }

    @Override
    public Drawable getDrawable() {
        Drawable d = context.getResources().getDrawable(resourceId);
        int viewWidth = this.viewWidth;
        if (d != null) {
            // Both sides use the width, so a width of 48 gives 48 by 48 bounds.
            d.setBounds(0,0,viewWidth,viewWidth);
        }
        return d;
    }

}
