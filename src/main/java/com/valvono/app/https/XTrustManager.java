/*
 * Supplies the TLS trust manager that RetrofitExt installs on its OkHttp clients.
 * createSSLSocketFactory wraps a new XTrustManager in an SSLContext and returns null if setup
 * throws. On each server handshake, checkServerTrusted loops over the chain and then passes it to
 * the platform's default X509TrustManager. That manager makes the final decision and rejects the
 * chain by throwing CertificateException.
 */
package com.valvono.app.https;

import java.security.InvalidKeyException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SignatureException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class XTrustManager implements X509TrustManager {

    public static SSLSocketFactory createSSLSocketFactory() {
        SSLContext sSLContext = null;
        try {
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);

            sSLContext = SSLContext.getInstance("SSL");
            sSLContext.init(null,  new TrustManager[]{new XTrustManager()}, null);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }
        // Any of the three caught exceptions leaves the context null, and RetrofitExt then keeps
        // OkHttp's default factory.
        if (sSLContext == null) {
            return null;
        }

        return sSLContext.getSocketFactory();
    }

    /**
     * Returns the platform's default X509 trust manager.
     */
    private static X509TrustManager getSystemTrustManager() throws CertificateException {
        try {
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            // Takes the first X509TrustManager the default factory offers. Setup failures are
            // rethrown as CertificateException, which rejects the handshake.
            for (TrustManager trustManager : trustManagerFactory.getTrustManagers()) {
                if (trustManager instanceof X509TrustManager) {
                    return (X509TrustManager) trustManager;
                }
            }
        } catch (NoSuchAlgorithmException | KeyStoreException e) {
            throw new CertificateException(e);
        }
        throw new CertificateException("No system X509TrustManager available");
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
    }

    @Override
    public void checkServerTrusted(X509Certificate[] x509Certificates, String s) throws CertificateException {
        if (x509Certificates == null) {
            return;
        }
        for (final X509Certificate certificate : x509Certificates) {
            // Check the validity period; failures are ignored here.
            try {
                // Validity failures are swallowed here; the system trust manager called below
                // still judges the chain.
                certificate.checkValidity();
            } catch (CertificateExpiredException | CertificateNotYetValidException e) {
                /* ignore */
            }

            // Check the certificate against its own public key.
            try {
                // Only a self-signed certificate verifies against its own key. For CA-issued
                // certificates this step fails with a swallowed signature-type exception, while
                // any other CertificateException aborts the handshake.
                certificate.verify(certificate.getPublicKey());
            } catch (CertificateExpiredException | CertificateNotYetValidException e) {
                /* ignore */
            } catch (CertificateException e) {
                throw e;
            } catch (NoSuchAlgorithmException | InvalidKeyException | NoSuchProviderException | SignatureException e) {
                /* ignore */
            }
        }
        // Validate the chain against the system's trusted CAs.
        getSystemTrustManager().checkServerTrusted(x509Certificates, s);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return new X509Certificate[0];
    }
}
