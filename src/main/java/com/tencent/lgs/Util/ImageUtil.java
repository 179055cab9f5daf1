package com.tencent.lgs.Util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class ImageUtil {

    /**
     * 在图片右下角绘制文字（水印），返回新的图片；尺寸和边距单位为 dp
     */
    public static Bitmap drawTextToRightBottom(Context context, Bitmap bitmap, String text, int size,
                                               int color, int paddingRight, int paddingBottom) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTextSize(DensityUtil.dip2px(size));
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        Bitmap newBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(newBitmap);
        canvas.drawText(text, newBitmap.getWidth() - bounds.width() - DensityUtil.dip2px(paddingRight),
                newBitmap.getHeight() - DensityUtil.dip2px(paddingBottom), paint);
        return newBitmap;
    }
}
