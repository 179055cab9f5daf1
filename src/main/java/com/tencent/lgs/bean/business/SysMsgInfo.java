package com.tencent.lgs.bean.business;

/**
 * A system message (type 0); jumpType and jumpUrl ride on the notification's click intent.
 */
public class SysMsgInfo {
    private String title;
    private String content;
    private int jumpType;
    private String jumpUrl;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public int getJumpType() {
        return jumpType;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }
}
