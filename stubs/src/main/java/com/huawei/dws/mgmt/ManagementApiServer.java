/*
 * Stand-in for the cloud management API of the data warehouse (the real cloud is not reachable here).
 * An HTTPS server on the loopback address with a self-signed certificate for localhost, made at start; its trust
 * store is written to a file (password "changeit") for clients to pass as -Djavax.net.ssl.trustStore.
 * It knows the clusters it was given, each stopped until started, and checks each request's signature.
 */
package com.huawei.dws.mgmt;

import com.huawei.shade.com.cloud.sdk.auth.credentials.BasicCredentials;
import com.huawei.shade.com.cloud.sdk.auth.signer.Signer;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Date;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

/**
 * {@code POST /v1/{project}/clusters/{cluster}/start} and {@code GET /v1.0/{project}/clusters/{cluster}}.
 */
public class ManagementApiServer {
    private static final Pattern START = Pattern.compile("/v1/[^/]+/clusters/([^/]+)/start");
    private static final Pattern STATUS = Pattern.compile("/v1\\.0/[^/]+/clusters/([^/]+)");

    private final Map<String, String> clusterStatus = new ConcurrentHashMap<>();
    private final BasicCredentials credentials;
    private final HttpsServer server;

    /**
     * Starts the server.
     *
     * @param port the port, 0 for any free one
     * @param trustStore the file the trust store is written to
     * @param accessKeyId the access key requests are signed with
     * @param secretKey its secret
     * @param clusterIds the clusters, all stopped
     * @throws Exception if the certificate or the server can't be made
     */
    public ManagementApiServer(int port, Path trustStore, String accessKeyId, String secretKey, String... clusterIds)
            throws Exception {
        credentials = new BasicCredentials(accessKeyId, secretKey);
        for (String clusterId : clusterIds) {
            clusterStatus.put(clusterId, "STOPPED");
        }
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair pair = generator.generateKeyPair();
        X500Name name = new X500Name("CN=localhost");
        long now = System.currentTimeMillis();
        X509Certificate cert = new JcaX509CertificateConverter().getCertificate(
                new JcaX509v3CertificateBuilder(name, BigInteger.valueOf(now), new Date(now - 60_000L),
                        new Date(now + 86_400_000L), name, pair.getPublic())
                        .addExtension(Extension.subjectAlternativeName, false,
                                new GeneralNames(new GeneralName(GeneralName.dNSName, "localhost")))
                        .build(new JcaContentSignerBuilder("SHA256withRSA").build(pair.getPrivate())));
        char[] password = "changeit".toCharArray();
        KeyStore trust = KeyStore.getInstance("PKCS12");
        trust.load(null, null);
        trust.setCertificateEntry("localhost", cert);
        try (OutputStream out = Files.newOutputStream(trustStore)) {
            trust.store(out, password);
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        keys.load(null, null);
        keys.setKeyEntry("localhost", pair.getPrivate(), password, new Certificate[] {cert});
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", this::handle);
        server.start();
    }

    /**
     * @return the port the server listens on
     */
    public int getPort() {
        return server.getAddress().getPort();
    }

    /**
     * Stops the server.
     */
    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        byte[] body = exchange.getRequestBody().readAllBytes();
        String date = exchange.getRequestHeaders().getFirst(Signer.DATE_HEADER);
        Matcher start = START.matcher(path);
        Matcher status = STATUS.matcher(path);
        String clusterId = start.matches() ? start.group(1) : status.matches() ? status.group(1) : null;
        int code = 200;
        String answer;
        if (date == null || !Signer.authorization(credentials, method, path, date, body)
                .equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
            code = 401;
            answer = "{\"error_msg\":\"The request signature does not match.\"}";
        } else if (clusterId == null || !clusterStatus.containsKey(clusterId)) {
            code = 404;
            answer = "{\"error_msg\":\"Cluster " + clusterId + " does not exist.\"}";
        } else if ("POST".equals(method) && start.matches()) {
            clusterStatus.put(clusterId, "AVAILABLE");
            answer = "{}";
        } else if ("GET".equals(method) && status.matches()) {
            answer = "{\"cluster\":{\"id\":\"" + clusterId + "\",\"status\":\"" + clusterStatus.get(clusterId) + "\"}}";
        } else {
            code = 405;
            answer = "{\"error_msg\":\"Method " + method + " is not allowed.\"}";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("traceId", UUID.randomUUID().toString());
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * Starts the server from the command line.
     *
     * @param args port, trust store file, access key id, secret key, cluster ids
     * @throws Exception if the server can't be started
     */
    public static void main(String[] args) throws Exception {
        if (args.length < 5) {
            System.err.println("usage: ManagementApiServer port trustStoreFile accessKeyId secretKey clusterId...");
            System.exit(2);
        }
        ManagementApiServer api = new ManagementApiServer(Integer.parseInt(args[0]), Paths.get(args[1]), args[2],
                args[3], Arrays.copyOfRange(args, 4, args.length));
        System.out.println("Management API on https://localhost:" + api.getPort() + ", trust store " + args[1]);
    }
}
