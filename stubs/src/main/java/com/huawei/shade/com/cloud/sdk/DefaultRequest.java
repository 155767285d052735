/*
 * Stand-in for the cloud SDK's request to be signed (the real SDK is not served here).
 */
package com.huawei.shade.com.cloud.sdk;

import com.huawei.shade.com.cloud.sdk.http.HttpMethodName;

import java.io.InputStream;
import java.net.URI;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The plain {@link Request}.
 *
 * @param <T> the type of the original request
 */
public class DefaultRequest<T> implements Request<T> {
    private final String serviceName;
    private final Map<String, String> headers = new LinkedHashMap<>();
    private URI endpoint;
    private HttpMethodName httpMethod = HttpMethodName.GET;
    private InputStream content;

    /**
     * @param serviceName the cloud service the request is for
     */
    public DefaultRequest(String serviceName) {
        this.serviceName = serviceName;
    }

    @Override
    public void setEndpoint(URI endpoint) {
        this.endpoint = endpoint;
    }

    @Override
    public URI getEndpoint() {
        return endpoint;
    }

    @Override
    public void setHttpMethod(HttpMethodName httpMethod) {
        this.httpMethod = httpMethod;
    }

    @Override
    public HttpMethodName getHttpMethod() {
        return httpMethod;
    }

    @Override
    public void setContent(InputStream content) {
        this.content = content;
    }

    @Override
    public InputStream getContent() {
        return content;
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }
}
