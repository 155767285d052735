/*
 * Calls a cloud REST service to start a serverless cluster and to ask whether it is ready, using
 * only the JDBC connection properties for the endpoint, project, cluster, credentials, region and
 * optional token. startServerless and checkClusterStatus each check the required properties, fill
 * a URL template, and have createSignRequest sign the request and copy the signature headers onto
 * a fresh HTTP request. Each then sends it over a newly built TLS client, reads the whole response
 * through convertStreamToString, and turns any non-2xx reply into a PSQLException. The class is
 * stateless, and a new client is built and closed on every call.
 */
package org.postgresql.util;

import com.huawei.shade.com.alibaba.fastjson.JSONObject;
import com.huawei.shade.com.cloud.sdk.DefaultRequest;
import com.huawei.shade.com.cloud.sdk.Request;
import com.huawei.shade.com.cloud.sdk.auth.credentials.BasicCredentials;
import com.huawei.shade.com.cloud.sdk.auth.signer.Signer;
import com.huawei.shade.com.cloud.sdk.auth.signer.SignerFactory;
import com.huawei.shade.com.cloud.sdk.http.HttpMethodName;
import com.huawei.shade.org.apache.http.Header;
import com.huawei.shade.org.apache.http.HttpResponse;
import com.huawei.shade.org.apache.http.client.config.RequestConfig;
import com.huawei.shade.org.apache.http.client.methods.HttpGet;
import com.huawei.shade.org.apache.http.client.methods.HttpPost;
import com.huawei.shade.org.apache.http.client.methods.HttpRequestBase;
import com.huawei.shade.org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import com.huawei.shade.org.apache.http.conn.ssl.SSLContexts;
import com.huawei.shade.org.apache.http.entity.StringEntity;
import com.huawei.shade.org.apache.http.impl.client.CloseableHttpClient;
import com.huawei.shade.org.apache.http.impl.client.HttpClients;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Map;
import java.util.Properties;

import javax.net.ssl.SSLContext;

import org.postgresql.PGProperty;

/**
 * @Description - used for rest operation ,such as start serverless and check the serverless status
 */
public class ServerlessRestClient {
    /**
     * JSON key in a failing response body whose text is copied into the exception message.
     */
    private static final String ERROR_MSG = "error_msg";
    /**
     * Response header name; only its first value is reported when a call fails.
     */
    private static final String TRACE_ID = "traceId";

    /**
     * 集群状态
     */
    private static final String AVAILABLE = "AVAILABLE";
    /**
     * Along with AVAILABLE, the only status values for which checkClusterStatus returns true; the
     * comparison is case-sensitive.
     */
    private static final String ACTIVE = "ACTIVE";

    /**
     * 启动serverless集群
     * @param info 连接属性
     * @throws PSQLException
     */
    public static void startServerless(Properties info) throws PSQLException {
        // Stays null unless a failing response carries the traceId header, so the message then
        // reads "null".
        String traceId = null;
        // Kept outside the try so the finally block closes the client only if it was built.
        CloseableHttpClient client = null;
        try {
            // postURL
            String reqPath = "https://%s/v1/%s/clusters/%s/start";

            // 连接属性
            String endpoint = PGProperty.ENDPOINT.get(info);
            // 项目id
            String projectId = PGProperty.PROJECT_ID.get(info);
            // 集群id
            String clusterId = PGProperty.CLUSTER_ID.get(info);
            // 用户ak
            String ak = PGProperty.ACCESS_KEY_ID.get(info);
            // 用户sk
            String sk = PGProperty.SECRET_ACCESS_KEY.get(info);
            // Region name and security token are not required here; region goes only to the signer
            // and the token is optional.
            if (endpoint == null || projectId == null || clusterId == null || ak == null || sk == null) {
                throw new PSQLException(GT.tr(
                        "Please confirm that all the parameters needed is added to the url."),
                        PSQLState.CONNECTION_REJECTED);
            }
            // The three %s slots take endpoint as host, then project id, then cluster id, in that
            // order.
            reqPath = String.format(reqPath, endpoint, projectId, clusterId);
            JSONObject jsonObject = new JSONObject();
            // Sends the flag as the JSON string "true", not as a boolean.
            jsonObject.put("is_cluster_mode", "true");
            String stringParam = jsonObject.toString();

            // 创建sign请求
            HttpRequestBase httpRequestBase = createSignRequest(reqPath, stringParam, info, HttpMethodName.POST);

            // 构建ssl连接池
            SSLContext sslContext = SSLContexts.createDefault();
            // The default SSL context validates the server certificate against the JVM's default
            // trust store.
            SSLConnectionSocketFactory sslSocketFactory = new SSLConnectionSocketFactory(sslContext);
            // 连接池
            client = HttpClients.custom().setSSLSocketFactory(sslSocketFactory).build();

            // The body is read in full before the status check so that an error body can still be
            // parsed below.
            HttpResponse response = client.execute(httpRequestBase);
            int statusCode = response.getStatusLine().getStatusCode();
            // get the return json and transform it to string
            String responseBody = convertStreamToString(response.getEntity().getContent());

            // Only 2xx counts as success: 202 passes, while 302 or 400 fails.
            if (statusCode < 200 || statusCode >= 300) {
                Header[] traceIds = response.getHeaders(TRACE_ID);
                if (traceIds != null && traceIds.length > 0) {
                    traceId = traceIds[0].getValue();
                }
                String errorMsg = null;
                try {
                    // A body that is not a JSON object leaves errorMsg null instead of raising a
                    // second error.
                    JSONObject jsonBody = JSONObject.parseObject(responseBody);
                    errorMsg = jsonBody.getString(ERROR_MSG);
                } catch (Exception ignore) { }
                throw new PSQLException(GT.tr("tranceId: {0} {1}", traceId, errorMsg), PSQLState.CONNECTION_UNABLE_TO_CONNECT);
            }
        } catch (Exception e) {
            // Also catches the two PSQLExceptions thrown above, so every failure reaches the
            // caller as CONNECTION_UNABLE_TO_CONNECT with the inner message appended.
            throw new PSQLException(GT.tr("Start serverless failed. {0}", e.getMessage()),
                    PSQLState.CONNECTION_UNABLE_TO_CONNECT, e);
        } finally {
            // A failure while closing is ignored so it cannot replace the result or the exception
            // already on its way out.
            try {
                if (client != null) {
                    client.close();
                }
            } catch (IOException ignore) { }
        }
    }

    /**
     * 检查集群状态
     * @param info 连接属性
     * @return 集群处于ACTIVE或AVAILABLE状态时返回true
     * @throws PSQLException
     */
    public static boolean checkClusterStatus(Properties info) throws PSQLException {
        String traceId = null;
        CloseableHttpClient client = null;
        try {
            // getURL
            String reqPath = "https://%s/v1.0/%s/clusters/%s";

            // 连接属性
            String endpoint = PGProperty.ENDPOINT.get(info);
            // 项目id
            String projectId = PGProperty.PROJECT_ID.get(info);
            // 集群id
            String clusterId = PGProperty.CLUSTER_ID.get(info);
            // 用户ak
            String ak = PGProperty.ACCESS_KEY_ID.get(info);
            // 用户sk
            String sk = PGProperty.SECRET_ACCESS_KEY.get(info);
            if (endpoint == null || projectId == null || clusterId == null || ak == null || sk == null) {
                throw new PSQLException(GT.tr(
                        "Please confirm that all the parameters needed is added to the url."),
                        PSQLState.CONNECTION_REJECTED);
            }
            // This lookup uses the v1.0 path, while the start call uses v1.
            reqPath = String.format(reqPath, endpoint, projectId, clusterId);

            // 创建sign请求
            HttpRequestBase httpRequestBase = createSignRequest(reqPath, null, info, HttpMethodName.GET);

            // 构建ssl连接池
            SSLContext sslContext = SSLContexts.createDefault();
            SSLConnectionSocketFactory sslSocketFactory = new SSLConnectionSocketFactory(sslContext);
            // 连接池
            client = HttpClients.custom().setSSLSocketFactory(sslSocketFactory).build();

            HttpResponse response = client.execute(httpRequestBase);
            int statusCode = response.getStatusLine().getStatusCode();
            // get the return json and transform it to string
            String responseBody = convertStreamToString(response.getEntity().getContent());

            if (statusCode < 200 || statusCode >= 300) {
                Header[] traceIds = response.getHeaders(TRACE_ID);
                if (traceIds != null && traceIds.length > 0) {
                    traceId = traceIds[0].getValue();
                }
                String errorMsg = null;
                try {
                    JSONObject jsonBody = JSONObject.parseObject(responseBody);
                    errorMsg = jsonBody.getString(ERROR_MSG);
                } catch (Exception ignore) { }
                throw new PSQLException(GT.tr("tranceId: {0} {1}", traceId, errorMsg), PSQLState.CONNECTION_UNABLE_TO_CONNECT);
            }

            // 查询集群状态
            JSONObject jsonBody = JSONObject.parseObject(responseBody);
            // A missing "cluster" object raises a NullPointerException, which the catch below
            // wraps as a failure.
            String status = jsonBody.getJSONObject("cluster").getString("status");

            // Any other status, such as one still starting, falls through to return false.
            if (ACTIVE.equals(status) || AVAILABLE.equals(status)) {
                return true;
            }
        } catch (Exception e) {
            throw new PSQLException(GT.tr("Start serverless failed. {0}", e.getMessage()),
                    PSQLState.CONNECTION_UNABLE_TO_CONNECT, e);
        } finally {
            try {
                if (client != null) {
                    client.close();
                }
            } catch (IOException ignore) { }
        }
        // Reached only after a 2xx reply whose status is neither ACTIVE nor AVAILABLE.
        return false;
    }

    /**
     * create the sign request with jdbc connection properties
     * @param reqPath  rest请求uri
     * @param jsonParam 请求体
     * @param info 连接属性
     * @param httpMethod
     * @return
     * @throws MalformedURLException
     * @throws URISyntaxException
     * @throws UnsupportedEncodingException
     */
    private static HttpRequestBase createSignRequest(String reqPath,
        String jsonParam, Properties info, HttpMethodName httpMethod) throws MalformedURLException, URISyntaxException, UnsupportedEncodingException {
        // 用户ak
        String ak = PGProperty.ACCESS_KEY_ID.get(info);
        // 用户sk
        String sk = PGProperty.SECRET_ACCESS_KEY.get(info);
        // 用户region_name
        String regionName = PGProperty.REGION_NAME.get(info);
        // 临时公有云token secure_token
        String securityToken = PGProperty.SECURITY_TOKEN.get(info);

        // The URL is parsed once and used both as the signing endpoint and as the target of the
        // real HTTP request.
        URL url = new URL(reqPath);
        // The same "dws" service name is given to the signer below, and both must match for the
        // signature to fit.
        Request request = new DefaultRequest<>("dws");
        request.setEndpoint(url.toURI());
        request.setHttpMethod(httpMethod);
        if (null != jsonParam) {
            // Uses the platform default charset for the bytes that are signed.
            byte[] bytes = jsonParam.getBytes();
            InputStream ins = new ByteArrayInputStream(bytes);
            request.setContent(ins);
        }

        // auth sign
        Signer signer = SignerFactory.getSigner("dws", regionName);
        // Signing writes the authorization headers into the request's header map, which is read
        // back below.
        signer.sign(request, new BasicCredentials(ak, sk));

        // The signed request only holds headers; the HTTP request that is sent is a separate
        // object built from the same URL and body.
        HttpRequestBase httpRequestBase = createRequest(url, null, jsonParam, httpMethod);

        Map<String, String> requestHeaders = request.getHeaders();

        for (Map.Entry<String, String> entry : requestHeaders.entrySet()) {
            // Skipped because the HTTP client sets Content-Length from the entity itself and
            // rejects a request that already has one.
            if (entry.getKey().equalsIgnoreCase("Content-Length")) {
                continue;
            }
            httpRequestBase.addHeader(entry.getKey(), entry.getValue());
        }
        // 语言参数
        httpRequestBase.addHeader("X-Language", "en-us");
        // 请求格式
        httpRequestBase.addHeader("Content-Type", "application/json");
        // 请求返回格式
        httpRequestBase.addHeader("Accept", "application/json");
        // Added only when temporary credentials supply a token.
        if (null != securityToken) {
            httpRequestBase.addHeader("X-Security-Token", securityToken);
        }

        // 读取数据超时时间设置为30s
        RequestConfig requestConfig = RequestConfig.custom().setSocketTimeout(30000).build();
        // 30000 ms limits waiting for data on the socket; it does not limit connecting.
        httpRequestBase.setConfig(requestConfig);
        return httpRequestBase;
    }

    /**
     * 创建rest请求
     * @param url
     * @param header
     * @param param
     * @param httpMethod
     * @return
     */
    private static HttpRequestBase createRequest(URL url, Header header, String param, HttpMethodName httpMethod)
            throws UnsupportedEncodingException {
        // Any method other than POST is sent as a GET.
        if (HttpMethodName.POST.equals(httpMethod)) {
            HttpPost httpPost = new HttpPost(url.toString());
            // A POST needs a non-null body; startServerless always passes its JSON string.
            StringEntity stringEntity = new StringEntity(param);
            httpPost.setEntity(stringEntity);
            httpPost.addHeader(header);
            return httpPost;
        } else {
            HttpGet httpGet = new HttpGet(url.toString());
            httpGet.addHeader(header);
            return httpGet;
        }
    }

    /**
     * 将http响应结果InputStream转换成String
     *
     * @param is
     * @return
     * @throws IOException
     */
    private static String convertStreamToString(InputStream is) throws IOException {
        // The response is decoded as UTF-8 whatever charset the server declares.
        BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
        StringBuilder sb = new StringBuilder();
        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                // Each line gets "\n" appended, so "a\r\nb" becomes "a\nb\n", and an empty body
                // gives an empty string.
                sb.append(line + "\n");
            }
        } finally {
            // The stream is closed even when reading fails, which releases the response body.
            is.close();
        }

        return sb.toString();
    }
}
