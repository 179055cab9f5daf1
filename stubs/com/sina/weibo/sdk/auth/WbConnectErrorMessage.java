// Stand-in for the Weibo SDK: a failed login.
package com.sina.weibo.sdk.auth;

public class WbConnectErrorMessage {
    private final int errorCode;
    private final String errorMessage;

    public WbConnectErrorMessage(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public String toString() {
        return "WbConnectErrorMessage [errorCode=" + errorCode + ", errorMessage=" + errorMessage + "]";
    }
}
