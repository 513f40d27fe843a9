/*
 * A stateless HostnameVerifier that hands every check to OkHttp's OkHostnameVerifier singleton.
 */
package com.lannotix.ads;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

import okhttp3.internal.tls.OkHostnameVerifier;

/**
 * Checks a host name against the peer's certificate, as okhttp's OkHostnameVerifier does.
 */
public final class HostnameChecker implements HostnameVerifier {
    /**
     * Holds no state, so this single instance can be shared by every connection.
     */
    public static final HostnameChecker INSTANCE = new HostnameChecker();

    @Override
    public boolean verify(String host, SSLSession session) {
        return OkHostnameVerifier.INSTANCE.verify(host, session);
    }
}
