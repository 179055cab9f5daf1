// Stand-in for the object-storage SDK's result: the stored object's URL and the store's message.
package com.tencent.cos.xml.model;

public class CosXmlResult {
    public String accessUrl;
    public String httpMessage;

    public String printResult() {
        return "accessUrl=" + accessUrl + ", httpMessage=" + httpMessage;
    }
}
