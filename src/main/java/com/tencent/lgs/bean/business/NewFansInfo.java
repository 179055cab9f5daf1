/*
 * Holds one new-follower notification: the follower and a timestamp, with a fixed title and a
 * content line built from the follower's name.
 */
package com.tencent.lgs.bean.business;

public class NewFansInfo {
    private From from;
    private long timestamp;

    public From getFrom() {
        return from;
    }

    public void setFrom(From from) {
        this.from = from;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        return "NewFansInfo{" +
                "from=" + from +
                ", timestamp=" + timestamp +
                '}';
    }

    /**
     * Puts "@" before the follower's user name; from must be set or this throws
     * NullPointerException.
     */
    public String getContent() {
        return "@" + from.getUserName() + "关注了你";
    }

    public String getTitle() {
        return "收获一个新的粉丝";
    }
}
