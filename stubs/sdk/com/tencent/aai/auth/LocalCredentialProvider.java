/*
 * Stand-in for Tencent speech recognition's request signer: keeps the secret key; AAIClient
 * recognises in process and sends no signed request.
 */
package com.tencent.aai.auth;

public class LocalCredentialProvider {
    private final String secretKey;

    public LocalCredentialProvider(String secretKey) {
        this.secretKey = secretKey;
    }
}
