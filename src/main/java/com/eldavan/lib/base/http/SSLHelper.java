/*
 * Builds the TLS socket factory and X509 trust manager that OKHttpRequest hands to its OkHttp
 * client. create loads the given X.509 certificate streams into an in-memory key store. When that
 * yields trust managers, a combined manager accepts a server chain trusted by either the system
 * store or those certificates; otherwise the system manager is used alone. The first BKS stream
 * with its password supplies client key managers. Certificate or key loading failures are printed
 * and treated as absent, while a missing TLS or trust algorithm ends in an AssertionError.
 */
package com.eldavan.lib.base.http;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class SSLHelper {

    /**
     * Set together by create and passed as a pair to OkHttp's sslSocketFactory, which expects the
     * manager that backs this factory.
     */
    public SSLSocketFactory socketFactory;
    public X509TrustManager trustManager;

    public static SSLHelper create(InputStream[] crt, InputStream[] bks, String password){
        SSLHelper ssl = new SSLHelper();
        try {
            // Null when no certificates were given or loading them failed, which selects the
            // system-only branch below.
            TrustManager[] trustManagers = loadTrustManagers(crt);
            SSLContext sslContext = SSLContext.getInstance("TLS");
            X509TrustManager manager;
            if (trustManagers != null) {
                manager = new MyTrustManager(findX509TrustManager(trustManagers));
            } else {
                // No custom certificates: use the platform's default trust store
                TrustManagerFactory systemFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                systemFactory.init((KeyStore) null);
                manager = findX509TrustManager(systemFactory.getTrustManagers());
            }
            // The first client key store, when given with its password, offers the client
            // certificate; without one no client certificate is offered.
            sslContext.init(loadKeyManagers(bks != null && bks.length > 0 ? bks[0] : null, password), new TrustManager[]{manager}, null);
            ssl.socketFactory = sslContext.getSocketFactory();
            ssl.trustManager = manager;
        } catch (NoSuchAlgorithmException e) {
            throw new AssertionError(e);
        } catch (KeyManagementException e) {
            throw new AssertionError(e);
        } catch (KeyStoreException e) {
            throw new AssertionError(e);
        }
        return ssl;
    }

    /**
     * Each stream is parsed as X.509 and stored under its index as alias, "0", "1" and so on, then
     * closed. Any exception is printed and null is returned, dropping every certificate, not just
     * the one that failed.
     */
    private static TrustManager[] loadTrustManagers(InputStream... certificates) {
        TrustManager[] trustManagers = null;
        if (certificates == null || certificates.length <= 0) {
            //Do Nothing
        } else {
            try {
                CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
                KeyStore serverKeyStore = KeyStore.getInstance(KeyStore.getDefaultType());
                // load(null) makes an empty store; a key store must be loaded before entries can
                // be set.
                serverKeyStore.load(null);
                int index = 0;
                for (InputStream certificate : certificates) {
                    String certificateAlias = Integer.toString(index++);
                    serverKeyStore.setCertificateEntry(certificateAlias, certificateFactory.generateCertificate(certificate));
                    try {
                        if (certificate != null) {
                            certificate.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                trustManagerFactory.init(serverKeyStore);
                trustManagers = trustManagerFactory.getTrustManagers();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (CertificateException e) {
                e.printStackTrace();
            } catch (KeyStoreException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return trustManagers;
    }

    /**
     * Needs both the stream and the password; the same password opens the store and unlocks its
     * keys. Any failure is printed and null is returned, so the context offers no client
     * certificate.
     */
    private static KeyManager[] loadKeyManagers(InputStream bks, String password) {
        KeyManager[] keyManagers = null;
        if (bks == null || password == null) {
            //Do Nothing
        } else {
            try {
                // Needs a provider offering the BKS type, as Android has; without one the
                // KeyStoreException is caught and null is returned.
                KeyStore clientKeyStore = KeyStore.getInstance("BKS");
                clientKeyStore.load(bks, password.toCharArray());
                KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                keyManagerFactory.init(clientKeyStore, password.toCharArray());
                keyManagers = keyManagerFactory.getKeyManagers();
            } catch (KeyStoreException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (UnrecoverableKeyException e) {
                e.printStackTrace();
            } catch (CertificateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return keyManagers;
    }

    /**
     * Returns the first X509TrustManager in array order, or null if none is present.
     */
    private static X509TrustManager findX509TrustManager(TrustManager[] trustManagers) {
        X509TrustManager x509TrustManager = null;
        for (TrustManager tm : trustManagers) {
            if (tm instanceof X509TrustManager) {
                x509TrustManager = (X509TrustManager) tm;
                break;
            }
        }
        return x509TrustManager;
    }

    private static class MyTrustManager implements X509TrustManager {
        private X509TrustManager systemTrustManager;
        private X509TrustManager customTrustManager;

        public MyTrustManager(X509TrustManager x509TrustManager) throws NoSuchAlgorithmException, KeyStoreException {
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            systemTrustManager = findX509TrustManager(trustManagerFactory.getTrustManagers());
            customTrustManager = x509TrustManager;
        }

        @Override
        public void checkClientTrusted(X509Certificate[] x509Certificates, String authType) {

        }

        /**
         * The system store is asked first, and the custom store only when the system store rejects
         * the chain; a CertificateException from the custom store then fails the handshake. E.g. a
         * self-signed server certificate passed in crt fails the first check and passes the
         * second.
         */
        @Override
        public void checkServerTrusted(X509Certificate[] x509Certificates, String authType) throws CertificateException {
            try {
                systemTrustManager.checkServerTrusted(x509Certificates, authType);
            } catch (CertificateException e) {
                customTrustManager.checkServerTrusted(x509Certificates, authType);
            }
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    }
}
