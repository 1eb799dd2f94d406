/*
 * Stand-in for the OSS SDK's STS token: access key id/secret, security token and its expiration
 * (ISO-8601, e.g. 2030-01-01T00:00:00Z).
 */
package com.alibaba.sdk.android.oss.common.auth;

import java.time.Instant;
import java.time.format.DateTimeParseException;

public class OSSFederationToken {
    private final String accessKeyId;
    private final String accessKeySecret;
    private final String securityToken;
    private final String expiration;

    public OSSFederationToken(String accessKeyId, String accessKeySecret, String securityToken, String expiration) {
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
        this.securityToken = securityToken;
        this.expiration = expiration;
    }

    boolean isValid() {
        try {
            return Instant.parse(expiration).isAfter(Instant.now());
        } catch (DateTimeParseException e) {
            return false;
        }
    }
}
