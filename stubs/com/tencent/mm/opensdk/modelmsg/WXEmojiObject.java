// Stand-in for the WeChat SDK: an emoji (GIF) to share, given by its local path.
package com.tencent.mm.opensdk.modelmsg;

public class WXEmojiObject implements WXMediaMessage.MediaObject {
    private final String emojiPath;

    public WXEmojiObject(String emojiPath) {
        this.emojiPath = emojiPath;
    }

    @Override
    public String toString() {
        return "emoji " + emojiPath;
    }
}
