/*
 * A mutable record for one URL inserted into the comment box. It holds the name shown in place of
 * the URL, the real URL, and the name's positions before and after replacement, temporary
 * positions and the range of the latest text change. toString leaves out initStrings, the
 * temporary positions and the text-change positions.
 */
package com.tencent.lgs.view.comment;

//评论输入框中URL对应的值
public class UrlItemInfo {
    public String initStrings = "";
    public String urlName = "";//用于显示在插入的url位置上
    public String url = "";//真正的url
    public int startPosition = 0;//url名字的开始位置
    public int endPosition = 0;//url名字的结束位置
    public int replacedStartPosition = 0;//替换后的url名字的开始位置
    public int replacedEndPosition = 0;//替换后的url名字的结束位置


    public int tempReplacedStartPosition = 0;//替换后的临时的url名字的开始位置
    public int tempReplacedEndPosition = 0;//替换后的临时的url名字的结束位置

    public int textChangeStartPosition = 0;//输入框文本发生变化的开始位置
    public int textChangeEndPosition = 0;//当次输入框文本发生变化的结束位置

    public boolean hasCheck = false;

    @Override
    public String toString() {
        return "UrlItemInfo{" +
                "urlName='" + urlName + '\'' +
                ", url='" + url + '\'' +
                ", startPosition=" + startPosition +
                ", endPosition=" + endPosition +
                ", replacedStartPosition=" + replacedStartPosition +
                ", replacedEndPosition=" + replacedEndPosition +
                ", hasCheck=" + hasCheck +
                '}';
    }
}
