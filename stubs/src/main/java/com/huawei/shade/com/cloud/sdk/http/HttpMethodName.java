/*
 * Stand-in for the cloud SDK's HTTP method names (the real SDK is not served here).
 */
package com.huawei.shade.com.cloud.sdk.http;

/**
 * The HTTP methods a signed request uses.
 */
public enum HttpMethodName {
    GET,
    POST
}
