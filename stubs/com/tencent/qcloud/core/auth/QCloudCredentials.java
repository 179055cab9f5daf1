// Stand-in for the object-storage SDK's credentials: the secret id and key a request is made with.
package com.tencent.qcloud.core.auth;

public interface QCloudCredentials {
    String getSecretId();

    String getSecretKey();
}
