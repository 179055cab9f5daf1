// Stand-in for the WeChat SDK: an image to share, given as a bitmap or a local path.
package com.tencent.mm.opensdk.modelmsg;

import android.graphics.Bitmap;

public class WXImageObject implements WXMediaMessage.MediaObject {
    private String image;

    public WXImageObject() {
    }

    public WXImageObject(Bitmap bitmap) {
        image = "bitmap " + bitmap.getWidth() + "x" + bitmap.getHeight();
    }

    public void setImagePath(String path) {
        image = "path " + path;
    }

    @Override
    public String toString() {
        return "image " + image;
    }
}
