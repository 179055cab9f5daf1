// Stand-in for the Weibo SDK: text to share.
package com.sina.weibo.sdk.api;

public class TextObject {
}
