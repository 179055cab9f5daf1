package com.tencent.lgs.upload.videoupload;

/**
 * Listener, parameters and result of a video publish (TXUGCPublish).
 */
public class TXUGCPublishTypeDef {

    public interface ITXVideoPublishListener {
        void onPublishProgress(long uploadBytes, long totalBytes);

        void onPublishComplete(TXPublishResult result);
    }

    public static class TXPublishParam {
        /** The upload credential the caller got for this video (see TXUGCPublish). */
        public String signature;
        /** Local path of the video file. */
        public String videoPath;
        /** Object key the video is stored under. */
        public String fileName;
    }

    public static class TXPublishResult {
        /** 0 on success. */
        public int retCode;
        public String descMsg;
        public String videoURL;
        public String coverURL;
    }
}
