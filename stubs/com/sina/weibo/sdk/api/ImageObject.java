// Stand-in for the Weibo SDK: an image to share.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject {
    private String size;

    public void setImageObject(Bitmap bitmap) {
        size = bitmap.getWidth() + "x" + bitmap.getHeight();
    }

    @Override
    public String toString() {
        return "ImageObject [" + size + "]";
    }
}
