/*
 * Builds a verified path that starts at the server's first certificate. At each step it asks the
 * trust index for a root that signed the current tip; failing that, it searches the remaining
 * presented certificates for one whose key verifies the tip's signature. A trusted self-signed
 * certificate ends the walk successfully. Running out of candidates, or going past MAX_SIGNERS
 * steps, throws SSLPeerUnverifiedException.
 */
package com.lannotix.ads;

import java.security.GeneralSecurityException;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;

import okhttp3.internal.tls.TrustRootIndex;

/**
 * Orders the peer's chain from its first certificate, each signed by the next, up to a trusted
 * root from trustRootIndex; certificates not on that path are dropped.
 */
public final class BasicCertificateChainCleaner extends CertificateChainCleaner {
    /** The most signatures a chain may have. */
    public static final int MAX_SIGNERS = 9;

    public final TrustRootIndex trustRootIndex;

    public BasicCertificateChainCleaner(TrustRootIndex trustRootIndex) {
        this.trustRootIndex = trustRootIndex;
    }

    @Override
    public List<Certificate> clean(List<Certificate> chain, String hostname)
            throws SSLPeerUnverifiedException {
        // A copy, so the caller's list is left unchanged as matched certificates are removed.
        Deque<Certificate> queue = new ArrayDeque<>(chain);
        List<Certificate> result = new ArrayList<>();
        // The leaf is always kept first; an empty chain throws NoSuchElementException here.
        result.add(queue.removeFirst());

        followIssuerChain:
        for (int c = 0; c < MAX_SIGNERS; c++) {
            X509Certificate toVerify = (X509Certificate) result.get(result.size() - 1);
            X509Certificate trustedCert = trustRootIndex.findByIssuerAndSignature(toVerify);
            if (trustedCert != null) {
                // Avoids listing the trusted certificate twice when the leaf itself is the trusted
                // one.
                if (result.size() > 1 || !toVerify.equals(trustedCert)) {
                    result.add(trustedCert);
                }
                // A self-signed trusted certificate ends the chain.
                if (verifySignature(trustedCert, trustedCert)) {
                    return result;
                }
                // A trusted certificate that is not self-signed continues the walk, so its own
                // issuer can be found.
                continue;
            }
            for (Iterator<Certificate> i = queue.iterator(); i.hasNext(); ) {
                X509Certificate signingCert = (X509Certificate) i.next();
                if (verifySignature(toVerify, signingCert)) {
                    // Removed so the same certificate cannot be matched again, which rules out
                    // loops.
                    i.remove();
                    result.add(signingCert);
                    continue followIssuerChain;
                }
            }
            // Reached when neither the trust index nor any remaining certificate signed the tip.
            throw new SSLPeerUnverifiedException("Failed to find a trusted cert that signed " + toVerify);
        }
        // E.g. a chain that needs more than 9 signing steps uses up every iteration before
        // reaching a self-signed trusted root.
        throw new SSLPeerUnverifiedException("Certificate chain too long: " + result);
    }

    /** Returns true if toVerify was signed by signingCert's key. */
    public boolean verifySignature(X509Certificate toVerify, X509Certificate signingCert) {
        // Comparing names first skips signature verification for certificates that cannot be the
        // issuer.
        if (!toVerify.getIssuerDN().equals(signingCert.getSubjectDN())) {
            return false;
        }
        try {
            toVerify.verify(signingCert.getPublicKey());
            return true;
        } catch (GeneralSecurityException e) {
            return false;
        }
    }
}
