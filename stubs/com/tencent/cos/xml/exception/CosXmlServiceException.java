// Stand-in for the object-storage SDK's server-side failure (code and message). The local stand-in
// store has no server, so it never raises one; the callers' handlers take it as a type.
package com.tencent.cos.xml.exception;

public class CosXmlServiceException extends Exception {
    private final String errorCode;

    public CosXmlServiceException(String errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
