// Stand-in for the object-storage SDK's core client exception: thrown by credential providers and
// raised for failures on the client side.
package com.tencent.qcloud.core.common;

public class QCloudClientException extends Exception {
    public QCloudClientException(String message) {
        super(message);
    }
}
