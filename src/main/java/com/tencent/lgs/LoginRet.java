package com.tencent.lgs;

/**
 * QQ's login answer as Gson reads it; the field names are the JSON keys.
 */
public class LoginRet {
    private int ret;
    private String openid;
    private String access_token;

    public int getRet() {
        return ret;
    }

    public String getOpenid() {
        return openid;
    }

    public String getAccess_token() {
        return access_token;
    }

    @Override
    public String toString() {
        return "LoginRet{ret=" + ret + ", openid='" + openid + "', access_token='" + access_token + "'}";
    }
}
