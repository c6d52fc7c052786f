/*
 * Checks client and server certificate chains by delegating each call to a freshly looked-up
 * default X509TrustManager. Lookup errors and a missing delegate both surface as
 * CertificateException.
 */
package com.torvonix.common.screen;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

final class SystemTrustManager implements X509TrustManager {

    @Override
	public final void checkClientTrusted(X509Certificate[] chain,
                                   String authType) throws CertificateException {
        // Each check repeats the factory lookup, because the delegate is not cached.
        systemTrustManager().checkClientTrusted(chain, authType);
    }

    @Override
	public final void checkServerTrusted(X509Certificate[] chain,
                                   String authType) throws CertificateException {
        systemTrustManager().checkServerTrusted(chain, authType);
    }

    @Override
	public final X509Certificate[] getAcceptedIssuers() {
        // Reports no accepted issuers, whatever the delegate would return.
        return new X509Certificate[0];
    }

    // Certificate checks are handed to the platform's default trust store
    private static X509TrustManager systemTrustManager() throws CertificateException {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory load the platform's default CA certificates.
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            // Algorithm or keystore errors are rethrown as CertificateException, so the check
            // fails rather than passing.
            throw new CertificateException(e);
        }
        // Reached only when the factory yields no X509TrustManager.
        throw new CertificateException("No X509TrustManager available");
    }
}
