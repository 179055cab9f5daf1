// Stand-in for the object-storage SDK's service: a small local store. The objects of a bucket are
// files in a folder named after the bucket under the app's files dir; an object's URL is made from
// bucket, region and key.
package com.tencent.cos.xml;

import android.content.Context;

import com.tencent.qcloud.core.auth.QCloudCredentialProvider;

import java.io.File;

public class CosXmlService {
    private final Context context;
    private final CosXmlServiceConfig config;
    private final QCloudCredentialProvider credentialProvider;

    public CosXmlService(Context context, CosXmlServiceConfig config, QCloudCredentialProvider credentialProvider) {
        this.context = context;
        this.config = config;
        this.credentialProvider = credentialProvider;
    }

    public QCloudCredentialProvider getCredentialProvider() {
        return credentialProvider;
    }

    /** The file holding object key of bucket. */
    public File getObjectFile(String bucket, String key) {
        return new File(new File(context.getFilesDir(), bucket), key);
    }

    public String getObjectUrl(String bucket, String key) {
        return "https://" + bucket + ".cos." + config.getRegion() + ".myqcloud.com/" + key;
    }
}
