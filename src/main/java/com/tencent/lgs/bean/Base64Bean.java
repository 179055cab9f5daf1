package com.tencent.lgs.bean;

/**
 * One image handed in as base64 data, with the id it is reported under.
 */
public class Base64Bean {
    private String imageID;
    private String imageDataStr;

    public Base64Bean(String imageID, String imageDataStr) {
        this.imageID = imageID;
        this.imageDataStr = imageDataStr;
    }

    public String getImageID() {
        return imageID;
    }

    public String getImageDataStr() {
        return imageDataStr;
    }
}
