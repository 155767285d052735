/*
 * Builds a test CA and one leaf certificate it signs, all in memory, then checks
 * CheckCertCrlTrustManager against CRL files written to a temporary directory. The CA key signs
 * both certificates and every CRL, and a JDK trust manager built on a key store holding only the
 * CA serves as the delegate. The tests cover a CRL that lists the leaf's serial, one that lists
 * another serial, a null CRL path with a delegate that does not know the CA, and a path to a file
 * that was never written.
 */
package org.postgresql.ssl;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Date;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.CRLReason;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.cert.X509v2CRLBuilder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A certificate that the CA's CRL revokes is refused before the system trust manager is asked.
 */
class CheckCertCrlTrustManagerTest {
    private static final X500Name CA = new X500Name("CN=Test CA");
    private static final Date NOW = new Date();
    /**
     * One year is 365 days of 86,400,000 ms; the L suffixes keep the product, 31,536,000,000, from
     * overflowing int.
     */
    private static final Date NEXT_YEAR = new Date(NOW.getTime() + 365L * 86_400_000L);

    @TempDir
    static Path dir;
    private static ContentSigner caSigner;
    private static X509TrustManager trustingCa;
    private static X509Certificate[] chain;

    @BeforeAll
    static void makeCertificates() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair caKeys = generator.generateKeyPair();
        caSigner = new JcaContentSignerBuilder("SHA256withRSA").build(caKeys.getPrivate());
        JcaX509CertificateConverter converter = new JcaX509CertificateConverter();
        // The CA is self-issued with serial 1 and a critical basicConstraints CA=true, so a PKIX
        // trust manager accepts it as the issuer of the leaf.
        X509Certificate ca = converter.getCertificate(new JcaX509v3CertificateBuilder(CA, BigInteger.ONE, NOW,
                NEXT_YEAR, CA, caKeys.getPublic())
                .addExtension(Extension.basicConstraints, true, new BasicConstraints(true)).build(caSigner));
        // The leaf has serial 2, the number the revoking CRL lists; it has subject CN=localhost
        // and a fresh key pair, and a one-element chain is enough because the trust store holds
        // its issuer.
        chain = new X509Certificate[] {converter.getCertificate(new JcaX509v3CertificateBuilder(CA,
                BigInteger.TWO, NOW, NEXT_YEAR, new X500Name("CN=localhost"), generator.generateKeyPair().getPublic())
                .build(caSigner))};
        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(null, null);
        store.setCertificateEntry("ca", ca);
        // The store's only entry is the CA, so trustingCa by itself accepts the leaf's chain.
        trustingCa = systemTrustManager(store);
    }

    private static X509TrustManager systemTrustManager(KeyStore store) throws Exception {
        // The default algorithm's factory; given a null store it falls back to the JVM's default
        // trust anchors, which do not hold this test CA.
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init(store);
        return (X509TrustManager) factory.getTrustManagers()[0];
    }

    /**
     * Writes a DER-encoded CRL issued by the CA at NOW, signed with the CA key and revoking one
     * serial for key compromise, and returns the file's path.
     */
    private static String crl(String name, BigInteger revoked) throws Exception {
        X509v2CRLBuilder builder = new X509v2CRLBuilder(CA, NOW);
        builder.addCRLEntry(revoked, NOW, CRLReason.keyCompromise);
        Path file = dir.resolve(name);
        Files.write(file, builder.build(caSigner).getEncoded());
        return file.toString();
    }

    @Test
    void revokedCertificateIsRefused() throws Exception {
        // The CRL revokes serial 2, the leaf's own serial, so the check fails with this message
        // although the delegate would accept the chain.
        CheckCertCrlTrustManager manager = new CheckCertCrlTrustManager(trustingCa, crl("revoked.crl", BigInteger.TWO));
        CertificateException e = assertThrows(CertificateException.class,
                () -> manager.checkServerTrusted(chain, "RSA"));
        assertEquals("this cert is revoked.", e.getMessage());
    }

    @Test
    void otherwiseTheSystemTrustManagerDecides() throws Exception {
        // This CRL revokes serial 10 and not the leaf, so only the delegate's verdict is left, and
        // trustingCa accepts.
        String otherRevoked = crl("other.crl", BigInteger.TEN);
        assertDoesNotThrow(
                () -> new CheckCertCrlTrustManager(trustingCa, otherRevoked).checkServerTrusted(chain, "RSA"));
        // With no CRL path, the outcome rests on a delegate built on the JVM's defaults, which
        // refuses the unknown CA.
        X509TrustManager jvmDefault = systemTrustManager(null);
        assertThrows(CertificateException.class,
                () -> new CheckCertCrlTrustManager(jvmDefault, null).checkServerTrusted(chain, "RSA"));
        // A path to a file never written makes the check throw an unchecked exception rather than
        // a CertificateException.
        CheckCertCrlTrustManager noFile = new CheckCertCrlTrustManager(trustingCa, dir.resolve("none.crl").toString());
        assertThrows(RuntimeException.class, () -> noFile.checkServerTrusted(chain, "RSA"));
    }
}
