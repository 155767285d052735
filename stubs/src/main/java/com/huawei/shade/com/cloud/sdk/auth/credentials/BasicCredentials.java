/*
 * Stand-in for the cloud SDK's access key credentials (the real SDK is not served here).
 */
package com.huawei.shade.com.cloud.sdk.auth.credentials;

/**
 * An access key id and its secret.
 */
public class BasicCredentials {
    private final String accessKeyId;
    private final String secretKey;

    /**
     * @param accessKeyId the access key id
     * @param secretKey the secret access key
     */
    public BasicCredentials(String accessKeyId, String secretKey) {
        this.accessKeyId = accessKeyId;
        this.secretKey = secretKey;
    }

    /**
     * @return the access key id
     */
    public String getAccessKeyId() {
        return accessKeyId;
    }

    /**
     * @return the secret access key
     */
    public String getSecretKey() {
        return secretKey;
    }
}
