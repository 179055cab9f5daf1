// Stand-in for the object-storage SDK's transfer manager: starts each upload into the service's
// local store on a thread of its own and hands back its task.
package com.tencent.cos.xml.transfer;

import com.tencent.cos.xml.CosXmlService;

import java.io.File;

public class TransferManager {
    private final CosXmlService cosXmlService;

    public TransferManager(CosXmlService cosXmlService, TransferConfig transferConfig) {
        this.cosXmlService = cosXmlService;
    }

    /** Stores data as object cosPath of bucket. */
    public COSXMLUploadTask upload(String bucket, String cosPath, byte[] data) {
        return start(new COSXMLUploadTask(cosXmlService, bucket, cosPath, data, null));
    }

    /** Stores the file at srcPath as object cosPath of bucket. */
    public COSXMLUploadTask upload(String bucket, String cosPath, String srcPath) {
        return start(new COSXMLUploadTask(cosXmlService, bucket, cosPath, null, new File(srcPath)));
    }

    private COSXMLUploadTask start(COSXMLUploadTask task) {
        new Thread(task::upload, "cos-upload " + task.request).start();
        return task;
    }
}
