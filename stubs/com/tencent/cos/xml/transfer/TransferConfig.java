// Stand-in for the object-storage SDK's transfer settings; the callers build it with no settings,
// and the stand-in store needs none.
package com.tencent.cos.xml.transfer;

public class TransferConfig {
    public static class Builder {
        public TransferConfig build() {
            return new TransferConfig();
        }
    }
}
