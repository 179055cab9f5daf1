/*
 * Holds one comment notification: the sender, the commented text and a timestamp, plus a fixed
 * title.
 */
package com.tencent.lgs.bean.business;

public class CommentInfo {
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
     * Not a plain getter: it puts the sender's user name in front and wraps the stored text in 「」,
     * so the text "hi" gives the name, then 评论了你的动态「hi」; it throws NullPointerException if from is
     * unset.
     */
    public String getContentDesp() {
        return getFrom().getUserName() + "评论了你的动态「" + contentDesp + "」";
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

    @Override
    public String toString() {
        return "CommentInfo{" +
                "from=" + from +
                ", contentDesp='" + contentDesp + '\'' +
                ", timestamp=" + timestamp +
                '}';
    }

    public String getTitle() {
        return "收到一条新的评论";
    }
}
