// Stand-in for the Weibo SDK: what a share carries.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public WebpageObject mediaObject;
    public ImageObject imageObject;

    @Override
    public String toString() {
        return "WeiboMultiMessage [mediaObject=" + mediaObject + ", imageObject=" + imageObject + "]";
    }
}
