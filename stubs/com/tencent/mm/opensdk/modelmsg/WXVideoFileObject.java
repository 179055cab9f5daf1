// Stand-in for the WeChat SDK: a video file to share, given by its local path.
package com.tencent.mm.opensdk.modelmsg;

public class WXVideoFileObject implements WXMediaMessage.MediaObject {
    public String filePath;

    public WXVideoFileObject(String filePath) {
        this.filePath = filePath;
    }

    @Override
    public String toString() {
        return "video file " + filePath;
    }
}
