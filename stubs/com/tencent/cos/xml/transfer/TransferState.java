// Stand-in for the object-storage SDK's transfer states, as the stand-in upload task passes them.
package com.tencent.cos.xml.transfer;

public enum TransferState {
    IN_PROGRESS, COMPLETED, FAILED
}
