/*
 * Stand-in for the cloud SDK's signer factory (the real SDK is not served here).
 */
package com.huawei.shade.com.cloud.sdk.auth.signer;

/**
 * Hands out the signer of a service in a region.
 */
public class SignerFactory {
    /**
     * @param serviceName the cloud service
     * @param regionName the region, may be null
     * @return the signer
     */
    public static Signer getSigner(String serviceName, String regionName) {
        return new Signer();
    }
}
