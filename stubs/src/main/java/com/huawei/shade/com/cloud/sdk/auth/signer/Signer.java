/*
 * Stand-in for the cloud SDK's request signer (the real SDK is not served here).
 * It signs for real: HMAC-SHA256 with the secret key over the method, the path, the date and the body's hash.
 */
package com.huawei.shade.com.cloud.sdk.auth.signer;

import com.huawei.shade.com.cloud.sdk.Request;
import com.huawei.shade.com.cloud.sdk.auth.credentials.BasicCredentials;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HexFormat;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Puts the date and the {@code Authorization} header into a request.
 */
public class Signer {
    /** Header of the signing date. */
    public static final String DATE_HEADER = "X-Sdk-Date";

    /**
     * Signs the request in place.
     *
     * @param request the request, its content read once
     * @param credentials the access key and secret
     */
    public void sign(Request<?> request, BasicCredentials credentials) {
        try {
            byte[] body = new byte[0];
            InputStream content = request.getContent();
            if (content != null) {
                body = content.readAllBytes();
            }
            String date = DateTimeFormatter.ofPattern("yyyyMMdd'T'HHmmss'Z'").format(ZonedDateTime.now(ZoneOffset.UTC));
            request.getHeaders().put(DATE_HEADER, date);
            request.getHeaders().put("Authorization", authorization(credentials, request.getHttpMethod().name(),
                    request.getEndpoint().getPath(), date, body));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * @param credentials the access key and secret
     * @param method the HTTP method
     * @param path the request path
     * @param date the signing date
     * @param body the request body
     * @return the value of the {@code Authorization} header
     */
    public static String authorization(BasicCredentials credentials, String method, String path, String date,
            byte[] body) {
        try {
            HexFormat hex = HexFormat.of();
            String toSign = method + "\n" + path + "\n" + date + "\n"
                    + hex.formatHex(MessageDigest.getInstance("SHA-256").digest(body));
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(credentials.getSecretKey().getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return "SDK-HMAC-SHA256 Access=" + credentials.getAccessKeyId() + ", Signature="
                    + hex.formatHex(mac.doFinal(toSign.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
