// Stand-in for the WeChat SDK: the message of a share request.
package com.tencent.mm.opensdk.modelmsg;

public class WXMediaMessage {
    /** What a message carries (web page, image, emoji, ...). */
    public interface MediaObject {
    }

    public String title;
    public String description;
    public byte[] thumbData;
    public MediaObject mediaObject;

    public WXMediaMessage() {
    }

    public WXMediaMessage(MediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }

    @Override
    public String toString() {
        return "WXMediaMessage [title=" + title + ", description=" + description + ", media=" + mediaObject
                + ", thumb=" + (thumbData == null ? "none" : thumbData.length + " bytes") + "]";
    }
}
