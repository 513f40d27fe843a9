/*
 * Checks an HTTPS host name. A null host or null session is rejected, and any other pair is handed
 * to the platform's default HttpsURLConnection verifier, which gives the answer.
 */
package com.lannotix.ads;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public final class AcceptAllHostnameVerifier implements HostnameVerifier {

    @Override
    public final boolean verify(String host, SSLSession sess) {
        if (host == null || sess == null) {
            return false;
        }
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(host, sess);
    }
}
