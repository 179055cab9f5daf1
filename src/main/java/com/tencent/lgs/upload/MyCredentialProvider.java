/*
 * Supplies temporary session credentials to the QCloud client: the values stored by the
 * constructor are wrapped in a new SessionQCloudCredentials on each getCredentials call. Because
 * refresh is empty, the credentials never change after construction.
 */
package com.tencent.lgs.upload;

import com.tencent.qcloud.core.auth.QCloudCredentialProvider;
import com.tencent.qcloud.core.auth.QCloudCredentials;
import com.tencent.qcloud.core.auth.SessionQCloudCredentials;
import com.tencent.qcloud.core.common.QCloudClientException;

public class MyCredentialProvider implements QCloudCredentialProvider {
    String tmpSecretId;
    String tmpSecretKey;
    String sessionToken;
    long startTime;
    long expiredTime;

    /**
     * Leaves the secrets null and both times zero.
     */
    public MyCredentialProvider() { }

    /**
     * The int start and expiry times are widened into the long fields.
     */
    public MyCredentialProvider(String tmpSecretId, String tmpSecretKey, String sessionToken,
                                int startTime, int expiredTime) {
        this.tmpSecretId = tmpSecretId;
        this.tmpSecretKey = tmpSecretKey;
        this.sessionToken = sessionToken;
        this.startTime = startTime;
        this.expiredTime = expiredTime;
    }

    @Override
    public QCloudCredentials getCredentials() throws QCloudClientException {
        return new SessionQCloudCredentials(tmpSecretId,tmpSecretKey,sessionToken,startTime,expiredTime);
    }
    @Override
    public void refresh() throws QCloudClientException {}
}
