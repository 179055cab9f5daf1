// Stand-in for the object-storage SDK's client-side failure (bad credentials, local I/O, cancel),
// with its code and message.
package com.tencent.cos.xml.exception;

import com.tencent.qcloud.core.common.QCloudClientException;

public class CosXmlClientException extends QCloudClientException {
    public final int errorCode;
    public final String errorMessage;

    public CosXmlClientException(int errorCode, String errorMessage) {
        super(errorMessage);
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    @Override
    public String toString() {
        return "CosXmlClientException{errorCode=" + errorCode + ", errorMessage='" + errorMessage + "'}";
    }
}
