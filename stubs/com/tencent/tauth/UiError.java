// Stand-in for the QQ SDK: an error answer.
package com.tencent.tauth;

/**
 * Lacks the real SDK's errorDetail field.
 */
public class UiError {
    public final int errorCode;
    public final String errorMessage;

    public UiError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    @Override
    public String toString() {
        return "UiError [errorCode=" + errorCode + ", errorMessage=" + errorMessage + "]";
    }
}
