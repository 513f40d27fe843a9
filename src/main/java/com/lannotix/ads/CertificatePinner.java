/*
 * An immutable holder of a chain cleaner: DEFAULT has none, and withCertificateChainCleaner
 * returns a new pinner instead of changing this one.
 */
package com.lannotix.ads;

/**
 * Pins hosts to certificates. DEFAULT pins nothing.
 */
public final class CertificatePinner {
    public static final CertificatePinner DEFAULT = new CertificatePinner(null);

    public final CertificateChainCleaner certificateChainCleaner;

    public CertificatePinner(CertificateChainCleaner certificateChainCleaner) {
        this.certificateChainCleaner = certificateChainCleaner;
    }

    /**
     * Returns a pinner like this one that cleans chains with certificateChainCleaner.
     */
    public CertificatePinner withCertificateChainCleaner(CertificateChainCleaner certificateChainCleaner) {
        // Only the cleaner is carried over, since it is the sole field.
        return new CertificatePinner(certificateChainCleaner);
    }
}
