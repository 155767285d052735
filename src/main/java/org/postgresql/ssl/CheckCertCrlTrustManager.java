/*
 * Wraps a platform X509TrustManager for one-way server validation. Each server check first rejects
 * any chain certificate listed in a CRL file, then hands the chain to the wrapped manager. Client
 * checks accept everything.
 */
package org.postgresql.ssl;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.cert.CRLException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * 重载系统方法, 增加自定义ca证书吊销列表检查逻辑
 */
public class CheckCertCrlTrustManager implements X509TrustManager {
    /**
     * 系统自带TrustManager
     */
    X509TrustManager trustManager;

    /**
     * crl文件路径
     */
    String crlFilePath;


    public CheckCertCrlTrustManager(TrustManager trustManager, String crlFilePath) {
        // The cast throws ClassCastException unless an X509TrustManager is passed. A null or empty
        // path turns revocation checking off.
        this.trustManager = (X509TrustManager) trustManager;
        this.crlFilePath = crlFilePath;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // 仅做服务端单向验证，此处不实现
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        CertificateFactory cf = CertificateFactory.getInstance("X.509");
        // The revocation check runs first, so a revoked chain fails before the delegate validates
        // it.
        checkCertRevoked(chain, cf);

        // 系统校验ssl证书是否合法
        trustManager.checkServerTrusted(chain, authType);
    }

    /**
     * 每次重新初始化X509CRL来确保是最新crl文件生效
     * @param chain
     * @param cf
     * @throws CertificateException
     */
    private void checkCertRevoked(X509Certificate[] chain, CertificateFactory cf) throws CertificateException {
        if (chain == null || chain.length == 0) {
            return;
        }
        if (cf == null) {
            return;
        }

        // With no CRL configured, only the delegate's validation applies.
        if (crlFilePath == null || "".equals(crlFilePath)) {
            // 没配置crl时，就不执行crl检查逻辑
            return;
        }

        X509CRL crl = null;
        try {
            // The file is reopened on every handshake, so a replaced CRL takes effect without
            // rebuilding this manager. A missing or unparsable file surfaces as an unchecked
            // RuntimeException rather than CertificateException.
            FileInputStream fis = new FileInputStream(crlFilePath);

            // 使用证书工厂生成CRL对象
            crl = (X509CRL) cf.generateCRL(fis);
            fis.close();
        } catch (CRLException | FileNotFoundException e) {
            // crl文件异常，直接抛异常
            throw new RuntimeException(e);
        } catch (IOException e) {
            // crl文件读取io异常，直接抛异常
            throw new RuntimeException(e);
        }

        // 证书链的每个成员
        for (X509Certificate cert : chain) {
            // Every chain member is checked against the one CRL, including the root, and the first
            // revoked certificate ends the check.
            boolean revoked = crl.isRevoked(cert);
            if (revoked) {
                throw new CertificateException("this cert is revoked.");
            }
        }
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        // Returns an empty array, so no trusted issuers are advertised.
        return new X509Certificate[0];
    }
}
