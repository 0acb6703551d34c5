/*
 * Supplies one shared X509 trust manager whose server check is delegated to every trust manager
 * from the platform's default X509 factory. getTrustManagers builds the one-element array on its
 * first call, under the class lock, and returns that same array afterwards. checkClientTrusted
 * only logs.
 */
package com.alibaba.analytics.core.sync;

import com.alibaba.analytics.utils.Logger;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

class UtTrustManager implements X509TrustManager {

    static {
        ReportUtil.a(1031348578);
        ReportUtil.a(524502825);
    }
    /**
     * Null until the first getTrustManagers call, which runs while holding the class lock.
     */
    private static TrustManager[] trustManagers = null;

    static synchronized TrustManager[] getTrustManagers() {
        if (trustManagers == null) {
            trustManagers = new TrustManager[] { new UtTrustManager() };
        }
        return trustManagers;
    }
    @Override
    public void checkClientTrusted(X509Certificate[] arg0, String arg1)
                                                                       throws CertificateException {
        Logger.a("X509TrustManager", "checkClientTrusted");
    }

    @Override
    public void checkServerTrusted(X509Certificate[] x509Certificate, String authType)
                                                             throws CertificateException {
        Logger.a("X509TrustManager", "checkServerTrusted");
        // A null or empty chain fails with IllegalArgumentException, not CertificateException.
        if (x509Certificate == null || x509Certificate.length <= 0) {
            throw new IllegalArgumentException("checkServerTrusted: X509Certificate array is null");
        }
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance("X509");
            // A null KeyStore makes the factory use the system default trust store.
            tmf.init((KeyStore) null);
            if (tmf != null && tmf.getTrustManagers() != null) {
                TrustManager[] tms = tmf.getTrustManagers();
                // Each default manager must accept the chain. The first one that throws
                // CertificateException ends the check and that exception reaches the caller.
                for (TrustManager tm : tms) {
                    X509TrustManager checkTrust = (X509TrustManager) tm;
                    checkTrust.checkServerTrusted(x509Certificate, authType);
                }

            }
        } catch (NoSuchAlgorithmException e) {
            throw new CertificateException(e);
        } catch (KeyStoreException e) {
            throw new CertificateException(e);
        }
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        // Returns an empty array, so no accepted issuers are reported.
        return new X509Certificate[0];
    }

}
