/*
 * Stand-in for the cloud SDK's request to be signed (the real SDK is not served here).
 */
package com.huawei.shade.com.cloud.sdk;

import com.huawei.shade.com.cloud.sdk.http.HttpMethodName;

import java.io.InputStream;
import java.net.URI;
import java.util.Map;

/**
 * A request that a {@link com.huawei.shade.com.cloud.sdk.auth.signer.Signer} signs.
 *
 * @param <T> the type of the original request
 */
public interface Request<T> {
    /**
     * @param endpoint the full URI the request goes to
     */
    void setEndpoint(URI endpoint);

    /**
     * @return the full URI the request goes to
     */
    URI getEndpoint();

    /**
     * @param httpMethod the HTTP method
     */
    void setHttpMethod(HttpMethodName httpMethod);

    /**
     * @return the HTTP method
     */
    HttpMethodName getHttpMethod();

    /**
     * @param content the request body
     */
    void setContent(InputStream content);

    /**
     * @return the request body, or null
     */
    InputStream getContent();

    /**
     * @return the headers, the signature's among them once signed
     */
    Map<String, String> getHeaders();
}
