/*
 * Stand-in for the OSS SDK's STS credential provider: the subclass (the app's own code) fetches a
 * token; getValidFederationToken keeps it until it expires and fetches a new one then.
 */
package com.alibaba.sdk.android.oss.common.auth;

import com.alibaba.sdk.android.oss.ClientException;

public abstract class OSSFederationCredentialProvider {
    private OSSFederationToken cachedToken;

    public abstract OSSFederationToken getFederationToken() throws ClientException;

    public synchronized OSSFederationToken getValidFederationToken() throws ClientException {
        if (cachedToken == null || !cachedToken.isValid()) {
            cachedToken = getFederationToken();
        }
        return cachedToken;
    }
}
