// Stand-in for the WeChat SDK: the share request.
package com.tencent.mm.opensdk.modelmsg;

import com.tencent.mm.opensdk.modelbase.BaseReq;

/**
 * Holds a share request: the message and the scene it goes to.
 */
public class SendMessageToWX {
    public static class Req extends BaseReq {
        public static final int WXSceneSession = 0;
        public static final int WXSceneTimeline = 1;

        public WXMediaMessage message;
        public int scene;

        @Override
        public int getType() {
            return 2;
        }

        @Override
        public String toString() {
            return "SendMessageToWX.Req [transaction=" + transaction + ", scene=" + scene + ", message=" + message + "]";
        }
    }
}
