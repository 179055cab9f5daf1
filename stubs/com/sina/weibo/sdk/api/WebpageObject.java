// Stand-in for the Weibo SDK: a web page to share.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class WebpageObject {
    public String identify;
    public String actionUrl;
    public String title;
    public String description;
    private String thumbSize;

    public void setThumbImage(Bitmap bitmap) {
        // Keeps the size only; the SDK stores image bytes.
        thumbSize = bitmap.getWidth() + "x" + bitmap.getHeight();
    }

    @Override
    public String toString() {
        return "WebpageObject [identify=" + identify + ", actionUrl=" + actionUrl + ", title=" + title
                + ", description=" + description + ", thumb=" + thumbSize + "]";
    }
}
