/*
 * Holds one like notification and splits its display text into the sender's name and two
 * alternative suffixes, one for a liked post and one for a liked comment.
 */
package com.tencent.lgs.bean.business;

public class ThumbupInfo {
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
     * Returns only the sender's user name, not the stored text; the text is used only by the two
     * suffix getters.
     */
    public String getContentDesp() {
        return getFrom().getUserName();
    }

    /**
     * The suffix starts after the verb, so the caller supplies the text between the name and the
     * suffix; nothing stored here says whether this or getOthersComment applies.
     */
    public String getOthersArticle() {
        return "了你的动态「" + contentDesp + "」";
    }

    public String getOthersComment() {
        return "了你的评论「" + contentDesp + "」";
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
        return "收到一个新的点赞";
    }
}
