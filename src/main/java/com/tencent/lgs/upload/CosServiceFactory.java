package com.tencent.lgs.upload;

import android.content.Context;

import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.CosXmlServiceConfig;
import com.tencent.qcloud.core.auth.QCloudCredentialProvider;

/**
 * Builds the COS service the uploads go through.
 */
public class CosServiceFactory {

    /**
     * A service for the given region that signs its requests with the credentials of the provider.
     */
    public static CosXmlService getCosXmlServiceWithProperWay(Context context, String region, QCloudCredentialProvider credentialProvider) {
        CosXmlServiceConfig config = new CosXmlServiceConfig.Builder().setRegion(region).build();
        return new CosXmlService(context, config, credentialProvider);
    }
}
