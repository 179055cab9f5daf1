// Stand-in for the WeChat SDK: app data to share.
package com.tencent.mm.opensdk.modelmsg;

public class WXAppExtendObject implements WXMediaMessage.MediaObject {
}
