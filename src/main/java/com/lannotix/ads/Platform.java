package com.lannotix.ads;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.X509TrustManager;

import okhttp3.Protocol;
import okhttp3.internal.tls.BasicTrustRootIndex;
import okhttp3.internal.tls.TrustRootIndex;

public class Platform {

    public static Platform getInstance() {
        return instance;
    }

    /**
     * Chosen once when the class loads; every getInstance call returns this same object.
     */
    public static final Platform instance = findPlatform();
    public static final Logger logger = Logger.getLogger(HttpClient.class.getName());


    
    /**
     * Default plain connect with a timeout in milliseconds; runtime-specific subclasses can
     * override it.
     */
    public void connectSocket(Socket socket, InetSocketAddress address,
                              int connectTimeout) throws IOException {
        socket.connect(address, connectTimeout);
    }

    /**
     * Attempt to match the host runtime to a capable Platform implementation.
     */
    public static Platform findPlatform() {
        // Probe order matters: Android first, then JDK 9, then Conscrypt. The first non-null
        // result wins, and the base Platform is the fallback.
        Platform android = AndroidPlatform.buildIfSupported();
        if (android != null) return android;

        Jdk9Platform jdk9 = Jdk9Platform.buildIfSupported();
        if (jdk9 != null) return jdk9;

        Platform conscrypt = ConscryptPlatform.buildIfSupported();
        if (conscrypt != null) return conscrypt;

        return new Platform();
    }

    
    public void afterHandshake(SSLSocket sslSocket) {
    }

   
    /**
     * The default permits cleartext for every host.
     */
    public boolean isCleartextTrafficPermitted(String hostname) {
        return true;
    }

    /** Returns the negotiated protocol, or null if no protocol was negotiated. */
    public String getSelectedProtocol(SSLSocket socket) {
        return null;
    }

    /**
     * Configure TLS extensions on {@code sslSocket}.
     */
    public void configureTlsExtensions(
            SSLSocket sslSocket, String hostname, List<Protocol> protocols) {
    }

    public void log(int level, String message, Throwable t) {
        // Level 5 is logged as a warning, everything else as info.
        Level logLevel = level == 5 ? Level.WARNING : Level.INFO;
        logger.log(logLevel, message, t);
    }

    /**
     * Capturing a Throwable only when FINE is enabled avoids its cost otherwise. A null return
     * tells logCloseableLeak to append the hint on enabling FINE.
     */
    public Object createStackTrace(String closeGuardMessage) {
        if(logger.isLoggable(Level.FINE)) {
            return new Throwable(closeGuardMessage);
        }
        return null;
    }

    /**
     * Logs a closeable leak warning.
     */
    public void logCloseableLeak(String message, Object stackTrace) {
        if (stackTrace == null) {
            message += " To see where this was allocated, set the OkHttpClient logger level to "
                    + "FINE: Logger.getLogger(OkHttpClient.class.getName()).setLevel(Level.FINE);";
        }
        // Level 5 maps to WARNING. stackTrace must be null or a Throwable, as createStackTrace
        // returns.
        log(5, message, (Throwable) stackTrace);
    }



    /**
     * Returns the concatenation of 8-bit, length prefixed protocol names.
     */
    public static byte[] encodeProtocols(List<Protocol> protocols) {
        // Each name gets a one-byte length prefix, so a 2-character name becomes byte 2 followed
        // by its 2 characters. HTTP_1_0 is skipped.
        Buffer buffer = new Buffer();
        for (int i = 0, size = protocols.size(); i < size; i++) {
            Protocol protocol = protocols.get(i);
            if (protocol == Protocol.HTTP_1_0) continue;
            buffer.writeByte(protocol.toString().length());
            buffer.writeUtf8(protocol.toString());
        }
        return buffer.readByteArray();
    }

    /**
     * Returns the list of protocol names contained in {@code protocols}.
     */
    public static List<String> protocolNames(List<Protocol> protocols) {
        List<String> result = new ArrayList<>(protocols.size());
        for (int i = 0, size = protocols.size(); i < size; i++) {
            Protocol protocol = protocols.get(i);
            // Skips HTTP_1_0, matching encodeProtocols.
            if (protocol != Protocol.HTTP_1_0) result.add(protocol.toString());
        }
        return result;
    }

    /* Build a trust manager index based on the trust manager's list of known certificates. */
    public TrustRootIndex newTrustRootIndex(X509TrustManager trustManager) {
        return new BasicTrustRootIndex(trustManager.getAcceptedIssuers());
    }

    /* Create a certificate chain cleaner backed by the trust manager's root index. */
    public CertificateChainCleaner newCertificateChainCleaner(X509TrustManager trustManager) {
            return new BasicCertificateChainCleaner(newTrustRootIndex(trustManager));
    }
}
