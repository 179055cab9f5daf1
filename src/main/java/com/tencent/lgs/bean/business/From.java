package com.tencent.lgs.bean.business;

/**
 * The sender of a push message.
 */
public class From {
    private String userName;
    private String headPicAddr;

    public String getUserName() {
        return userName;
    }

    public String getHeadPicAddr() {
        return headPicAddr;
    }
}
