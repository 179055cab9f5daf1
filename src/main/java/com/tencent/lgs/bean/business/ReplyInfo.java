/*
 * Holds one reply notification: the sender, the quoted text and a timestamp, with a fixed title
 * and no toString override.
 */
package com.tencent.lgs.bean.business;

public class ReplyInfo {
    private From from;
    private String contentDesp;
    private long timestamp;

    public From getFrom() {
        return from;
    }

    public void setFrom(From from) {
        this.from = from;
    }

    /**
     * Builds the display line like CommentInfo does, with reply wording; it throws
     * NullPointerException if from is unset.
     */
    public String getContentDesp() {
        return getFrom().getUserName() + "回复了你的评论「" + contentDesp + "」";
    }

    public void setContentDesp(String contentDesp) {
        this.contentDesp = contentDesp;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getTitle() {
        return "收到一个新的回复";
    }
}
