/*
 * Abstract step that reduces a peer's certificate chain for a hostname to a cleaned list or throws
 * SSLPeerUnverifiedException; create asks the Platform singleton for the implementation bound to a
 * trust manager.
 */
package com.lannotix.ads;

import java.security.cert.Certificate;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.X509TrustManager;

public abstract class CertificateChainCleaner {
    /**
     * Returns a certificate chain cleaner for {@code trustManager}.
     */
    public static CertificateChainCleaner create(X509TrustManager trustManager) {
        return Platform.getInstance().newCertificateChainCleaner(trustManager);
    }

    public abstract List<Certificate> clean(
            List<Certificate> chain, String hostname) throws SSLPeerUnverifiedException;
}
