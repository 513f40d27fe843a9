/*
 * SSLSocketFactory that wraps a TLS SSLContext whose trust manager delegates to the platform's
 * default X509 trust manager. It applies a protocol list chosen by API level to each socket it
 * creates. The platform manager is looked up once at class load; if none is found, certificate
 * checks throw and the accepted issuers list is empty. Each createSocket overload forwards to the
 * delegate factory and returns null when the delegate could not be built.
 */
package com.lannotix.ads;

import android.os.Build;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

public class TlsSocketFactory extends javax.net.ssl.SSLSocketFactory {


    /**
     * Null if SSLContext setup failed in the constructor; the overridden methods then return null
     * instead of throwing.
     */
    public javax.net.ssl.SSLSocketFactory delegate;

    /**
     * Resolved once at class load; null when no trust manager factory or X509 manager is
     * available.
     */
    private static final javax.net.ssl.X509TrustManager PLATFORM_TRUST_MANAGER = findPlatformTrustManager();

    // Validates certificates against the system's default trust store.
    public static final javax.net.ssl.X509TrustManager TRUST_MANAGER = new javax.net.ssl.X509TrustManager() {
        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            requirePlatformTrustManager().checkClientTrusted(chain, authType);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            requirePlatformTrustManager().checkServerTrusted(chain, authType);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            // Falls back to an empty array instead of throwing, unlike the two check methods.
            return PLATFORM_TRUST_MANAGER != null ? PLATFORM_TRUST_MANAGER.getAcceptedIssuers() : new X509Certificate[]{};
        }
    };

    /**
     * Turns a missing platform manager into a CertificateException, so a handshake fails instead
     * of going ahead without a check.
     */
    private static javax.net.ssl.X509TrustManager requirePlatformTrustManager() throws CertificateException {
        if (PLATFORM_TRUST_MANAGER == null) {
            throw new CertificateException("No system trust manager available");
        }
        return PLATFORM_TRUST_MANAGER;
    }

    /**
     * Passing a null KeyStore to init selects the system default trust store, and the first
     * X509TrustManager returned is used. A GeneralSecurityException during lookup yields null.
     */
    private static javax.net.ssl.X509TrustManager findPlatformTrustManager() {
        try {
            javax.net.ssl.TrustManagerFactory factory = javax.net.ssl.TrustManagerFactory.getInstance(
                    javax.net.ssl.TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (javax.net.ssl.TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof javax.net.ssl.X509TrustManager) {
                    return (javax.net.ssl.X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
        }
        return null;
    }



    public TlsSocketFactory() {
        try {
            // Null key managers means no client certificate is offered; any exception here leaves
            // delegate null.
            javax.net.ssl.SSLContext sslContext = javax.net.ssl.SSLContext.getInstance("TLS");
            sslContext.init(null, new javax.net.ssl.TrustManager[]{TRUST_MANAGER}, new SecureRandom());
            this.delegate = sslContext.getSocketFactory();
        } catch (Exception e) {
        }
    }

    public static String[] ENABLED_PROTOCOLS;
    /**
     * Sockets that are not SSLSockets, including null, are returned untouched because instanceof
     * is false for them.
     */
    public static void enableProtocols(Socket socket) {
        if (socket instanceof javax.net.ssl.SSLSocket) {
            ((javax.net.ssl.SSLSocket) socket).setEnabledProtocols(ENABLED_PROTOCOLS);
        }
    }

    static {
        // Chosen once by API level: 26 and up, 16 to 25, and below 16, with three, four and two
        // entries respectively.
        if (Build.VERSION.SDK_INT >= 26) {
            ENABLED_PROTOCOLS = new String[]{"","",""};
        }else if(Build.VERSION.SDK_INT >= 16){
            ENABLED_PROTOCOLS = new String[]{"","","",""};
        }else{
            ENABLED_PROTOCOLS = new String[]{"",""};
        }
    }


    @Override
    public Socket createSocket(Socket socket, String s, int i, boolean b) throws IOException {
        Socket sslSocket = null;
        if(delegate != null){
            sslSocket = delegate.createSocket(socket, s, i, b);
            enableProtocols(sslSocket);
        }
        return sslSocket;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        // Returns null, not an empty array, when the delegate is missing.
        return delegate != null ? delegate.getDefaultCipherSuites() : null;
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate != null ? delegate.getSupportedCipherSuites() : null;
    }

    @Override
    public Socket createSocket(String s, int i) throws IOException {
        Socket sslSocket = null;
        if(delegate != null){
            sslSocket = delegate.createSocket(s,i);
            enableProtocols(sslSocket);
        }
        return sslSocket;
    }

    @Override
    public Socket createSocket(String s, int i, InetAddress inetAddress, int i1) throws IOException {
        Socket sslSocket = null;
        if(delegate != null){
            sslSocket = delegate.createSocket(s, i, inetAddress, i1);
            enableProtocols(sslSocket);
        }
        return sslSocket;
    }

    @Override
    public Socket createSocket(InetAddress inetAddress, int i) throws IOException {
        Socket sslSocket = null;
        if(delegate != null){
            sslSocket = delegate.createSocket(inetAddress, i);
            enableProtocols(sslSocket);
        }
        return sslSocket;
    }

    @Override
    public Socket createSocket(InetAddress inetAddress, int i, InetAddress inetAddress1, int i1) throws IOException {
        Socket sslSocket = null;
        if(delegate != null){
            sslSocket = delegate.createSocket(inetAddress, i, inetAddress1, i1);
            enableProtocols(sslSocket);
        }
        return sslSocket;
    }

    @Override
    public Socket createSocket() throws IOException {
        Socket sslSocket = null;
        if(delegate != null){
            sslSocket = delegate.createSocket();
            enableProtocols(sslSocket);
        }
        return sslSocket;
    }
}
