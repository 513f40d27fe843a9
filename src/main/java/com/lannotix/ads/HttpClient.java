/*
 * Holds an immutable HTTP client configuration assembled by the nested Builder, with newCall
 * turning a Request into a RealCall bound to this client. A static initializer installs a
 * ConnectionHook whose methods forward to package-level members of the pool, header builder,
 * address, response builder and connection spec. The constructor takes every setting from a
 * Builder, rejects null interceptors and derives a TLS socket factory from the platform trust
 * store when none was supplied. newBuilder starts a Builder from an existing client, so a variant
 * can be built without changing the original.
 */
package com.lannotix.ads;

import java.net.Proxy;
import java.net.ProxySelector;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.SocketFactory;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Authenticator;
import okhttp3.CookieJar;
import okhttp3.Dispatcher;
import okhttp3.Interceptor;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Route;
import okhttp3.internal.cache.InternalCache;
import okhttp3.internal.connection.RealConnection;

public class HttpClient implements Cloneable {
    /**
     * Default protocol order: HTTP/2 first, then HTTP/1.1.
     */
    public final static List<Protocol> PROTOCOLS = Util.immutableList(Protocol.HTTP_2, Protocol.HTTP_1_1);
    /**
     * Both default specs are TLS, which makes the constructor build a TLS socket factory when the
     * builder has none.
     */
    public final static List<ConnectionSpec> CONNECTION_SPECS = Util.immutableList(ConnectionSpec.MODERN_TLS, ConnectionSpec.COMPATIBLE_TLS);

    static {
        // Runs once when the class loads, replacing any previous ConnectionHook.instance. Each
        // method is a one-line delegation, so callers holding only the hook reach members such as
        // pool.put, pool.routeDatabase and builder.code.
        ConnectionHook.instance = new ConnectionHook() {
            @Override
            public void put(ConnectionPool pool,
                            RealConnection connection) {
                pool.put(connection);
            }

            @Override
            public void addLine(Headers.Builder builder, String line) {
                builder.addLine(line);
            }

            @Override
            public void addPair(Headers.Builder builder, String name, String value) {
                builder.add(name, value);
            }

            @Override
            public boolean remove(ConnectionPool pool, RealConnection connection) {
                return pool.remove(connection);
            }

            @Override
            public RealConnection get(ConnectionPool pool, Address address, Allocation allocation, Route route) {
                return pool.get(address, allocation, route);
            }

            @Override
            public boolean sameAddress(Address address, Address otherAddress) {
                return address.sameAddress(otherAddress);
            }

            // Forwards to the pool's socket lookup for this address and allocation.
            @Override
            public Socket findSocket(ConnectionPool pool, Address address, Allocation allocation) {
                return pool.findSocket(address, allocation);
            }

            @Override
            public RouteDatabase routeDatabase(ConnectionPool pool) {
                return pool.routeDatabase;
            }

            @Override
            public int responseCode(Response.Builder builder) {
                return builder.code;
            }

            @Override
            public void apply(ConnectionSpec tlsConfiguration,
                              SSLSocket sslSocket, boolean isFallback) {
                tlsConfiguration.apply(sslSocket, isFallback);
            }
        };
    }

    public final Dispatcher dispatcher;
    public final Proxy proxy;
    public final List<Protocol> protocols;
    public final List<ConnectionSpec> connectionSpecs;
    public final List<Interceptor> interceptors;
    public final List<Interceptor> networkInterceptors;
    public final EventListener.Factory eventListenerFactory;
    public final ProxySelector proxySelector;
    public final CookieJar cookieJar;
    /**
     * When non-null, getInternalCache uses this holder's stream in place of internalCache.
     */
    public final ResourceHolder cache;
    public final InternalCache internalCache;
    public final SocketFactory socketFactory;
    /**
     * Either supplied by the builder or built from the system trust manager. It stays null when
     * the builder gives none and no connection spec is TLS.
     */
    public final SSLSocketFactory sslSocketFactory;
    /**
     * Paired with sslSocketFactory and handed to certificatePinner during construction.
     */
    public final CertificateChainCleaner certificateChainCleaner;
    public final HostnameVerifier hostnameVerifier;
    public final CertificatePinner certificatePinner;
    public final Authenticator proxyAuthenticator;
    public final Authenticator authenticator;
    public final ConnectionPool connectionPool;
    public final Dns dns;
    public final boolean followSslRedirects;
    public final boolean followRedirects;
    public final boolean retryOnConnectionFailure;
    public final int connectTimeout;
    public final int readTimeout;
    public final int writeTimeout;
    public final int pingInterval;

    public HttpClient() {
        this(new Builder());
    }

    /**
     * Interceptor lists go through Util.immutableList, while every other field takes the builder's
     * reference as is, so objects such as the dispatcher and connection pool are shared with the
     * builder.
     */
    public HttpClient(Builder builder) {
        this.dispatcher = builder.dispatcher;
        this.proxy = builder.proxy;
        this.protocols = builder.protocols;
        this.connectionSpecs = builder.connectionSpecs;
        this.interceptors = Util.immutableList(builder.interceptors);
        this.networkInterceptors = Util.immutableList(builder.networkInterceptors);
        this.eventListenerFactory = builder.eventListenerFactory;
        this.proxySelector = builder.proxySelector;
        this.cookieJar = builder.cookieJar;
        this.cache = builder.cache;
        this.internalCache = builder.internalCache;
        this.socketFactory = builder.socketFactory;
        boolean isTLS = false;
        // isTLS becomes true as soon as any spec reports TLS. With the default specs, the first
        // one already sets it.
        for (ConnectionSpec spec : this.connectionSpecs) {
            isTLS = (isTLS) || (spec.isTls());
        }
        // The system trust manager feeds both the socket factory and the chain cleaner, so the two
        // stay consistent when the builder supplied neither.
        if ((builder.sslSocketFactory == null) && (isTLS)) {
            X509TrustManager trustManager = systemDefaultTrustManager();
            this.sslSocketFactory = newSslSocketFactory(trustManager);
            this.certificateChainCleaner = CertificateChainCleaner.create(trustManager);
        } else {
            this.sslSocketFactory = builder.sslSocketFactory;
            this.certificateChainCleaner = builder.certificateChainCleaner;
        }
        this.hostnameVerifier = builder.hostnameVerifier;
        // The pinner is derived from the builder's pinner plus this client's chain cleaner, so it
        // depends on the TLS branch above running first.
        this.certificatePinner = builder.certificatePinner.withCertificateChainCleaner(this.certificateChainCleaner);
        this.proxyAuthenticator = builder.proxyAuthenticator;
        this.authenticator = builder.authenticator;
        this.connectionPool = builder.connectionPool;
        this.dns = builder.dns;
        this.followSslRedirects = builder.followSslRedirects;
        this.followRedirects = builder.followRedirects;
        this.retryOnConnectionFailure = builder.retryOnConnectionFailure;
        this.connectTimeout = builder.connectTimeout;
        this.readTimeout = builder.readTimeout;
        this.writeTimeout = builder.writeTimeout;
        this.pingInterval = builder.pingInterval;
        // Null entries fail construction with an IllegalStateException that prints the whole list.
        if (this.interceptors.contains(null)) {
            throw new IllegalStateException("Null interceptor: " + this.interceptors);
        }
        if (this.networkInterceptors.contains(null)) {
            throw new IllegalStateException("Null network interceptor: " + this.networkInterceptors);
        }
    }

    public SocketFactory getSocketFactory() {
        return this.socketFactory;
    }

    public ProxySelector getProxySelector() {
        return this.proxySelector;
    }

    /**
     * A configured cache holder takes precedence; otherwise the raw internalCache, possibly null,
     * is returned.
     */
    public InternalCache getInternalCache() {
        return this.cache != null ? this.cache.stream : this.internalCache;
    }

    public int getWriteTimeoutMillis() {
        return this.writeTimeout;
    }

    public boolean isFollowRedirects() {
        return this.followRedirects;
    }

    public Authenticator getAuthenticator() {
        return this.authenticator;
    }

    public ConnectionPool getConnectionPool() {
        return this.connectionPool;
    }

    public HostnameVerifier getHostnameVerifier() {
        return this.hostnameVerifier;
    }

    /**
     * The new builder starts from this client's settings, including the resolved sslSocketFactory,
     * so building from it does not re-derive TLS settings.
     */
    public Builder newBuilder() {
        return new Builder(this);
    }

    public List<ConnectionSpec> getConnectionSpecs() {
        return this.connectionSpecs;
    }

    public List<Interceptor> getNetworkInterceptors() {
        return this.networkInterceptors;
    }

    public Dispatcher getDispatcher() {
        return this.dispatcher;
    }

    public int getConnectTimeoutMillis() {
        return this.connectTimeout;
    }

    public int getReadTimeoutMillis() {
        return this.readTimeout;
    }

    /**
     * Each call creates a new RealCall bound to this client and the given request.
     */
    public Call newCall(Request request) {
        return RealCall.newRealCall(this, request, false);
    }

    public Dns getDns() {
        return this.dns;
    }

    public Proxy getProxy() {
        return this.proxy;
    }

    public CookieJar getCookieJar() {
        return this.cookieJar;
    }

    /**
     * Creates a "TLS" context with no key managers, the given trust manager and a default random
     * source. Any GeneralSecurityException is rethrown through Util.assertionError.
     */
    public final SSLSocketFactory newSslSocketFactory(X509TrustManager trustManager) {
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{trustManager}, null);
            return sslContext.getSocketFactory();
        } catch (GeneralSecurityException e) {
            throw Util.assertionError("No System TLS", e);
        }
    }

    /**
     * Initialising the factory with a null KeyStore selects the platform's default trust store.
     * Exactly one trust manager is accepted, and it must be an X509TrustManager; anything else
     * throws an IllegalStateException listing what was found.
     */
    public final X509TrustManager systemDefaultTrustManager() {
        try {
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
            if ((trustManagers.length != 1) || (!(trustManagers[0] instanceof X509TrustManager))) {
                throw new IllegalStateException("Unexpected default trust managers:" + Arrays.toString(trustManagers));
            }
            return (X509TrustManager) trustManagers[0];
        } catch (GeneralSecurityException e) {
            throw Util.assertionError("No System TLS", e);
        }
    }

    public boolean isFollowSslRedirects() {
        return this.followSslRedirects;
    }

    public CertificatePinner getCertificatePinner() {
        return this.certificatePinner;
    }

    public Authenticator getProxyAuthenticator() {
        return this.proxyAuthenticator;
    }

    public SSLSocketFactory getSslSocketFactory() {
        return this.sslSocketFactory;
    }

    public EventListener.Factory getEventListenerFactory() {
        return this.eventListenerFactory;
    }

    public List<Protocol> getProtocols() {
        return this.protocols;
    }

    public List<Interceptor> getInterceptors() {
        return this.interceptors;
    }

    public boolean isRetryOnConnectionFailure() {
        return this.retryOnConnectionFailure;
    }

    /**
     * Fields are public and mutable. proxy, both caches, sslSocketFactory and
     * certificateChainCleaner start as null, which lets the client constructor choose its TLS
     * defaults.
     */
    public static final class Builder {
        /**
         * These lists are filled by the copy constructor and later checked for nulls by
         * HttpClient.
         */
        public final List<Interceptor> interceptors = new ArrayList<Interceptor>();
        public final List<Interceptor> networkInterceptors = new ArrayList<Interceptor>();
        public Dispatcher dispatcher;
        public Proxy proxy;
        public List<Protocol> protocols;
        public List<ConnectionSpec> connectionSpecs;
        public EventListener.Factory eventListenerFactory;
        public ProxySelector proxySelector;
        public CookieJar cookieJar;
        public InternalCache internalCache;
        public ResourceHolder cache;
        public SocketFactory socketFactory;
        public SSLSocketFactory sslSocketFactory;
        public CertificateChainCleaner certificateChainCleaner;
        public HostnameVerifier hostnameVerifier;
        public CertificatePinner certificatePinner;
        public Authenticator proxyAuthenticator;
        public Authenticator authenticator;
        public ConnectionPool connectionPool;
        public Dns dns;
        public boolean followSslRedirects;
        public boolean followRedirects;
        public boolean retryOnConnectionFailure;
        public int connectTimeout;
        public int readTimeout;
        public int writeTimeout;
        public int pingInterval;

        /**
         * Defaults: a new Dispatcher and ConnectionPool, no cookies, no authentication, system DNS
         * and proxy selector, redirects and connection retries on, timeouts of 10000 and no ping
         * interval (0).
         */
        public Builder() {
            this.dispatcher = new Dispatcher();
            this.protocols = HttpClient.PROTOCOLS;
            this.connectionSpecs = HttpClient.CONNECTION_SPECS;
            this.eventListenerFactory = EventListener.factory(EventListener.NONE);
            this.proxySelector = ProxySelector.getDefault();
            this.cookieJar = CookieJar.NO_COOKIES;
            this.socketFactory = SocketFactory.getDefault();
            this.hostnameVerifier = HostnameChecker.INSTANCE;
            this.certificatePinner = CertificatePinner.DEFAULT;
            this.proxyAuthenticator = Authenticator.NONE;
            this.authenticator = Authenticator.NONE;
            this.connectionPool = new ConnectionPool();
            this.dns = Dns.SYSTEM;
            this.followSslRedirects = true;
            this.followRedirects = true;
            this.retryOnConnectionFailure = true;
            this.connectTimeout = 10000;
            this.readTimeout = 10000;
            this.writeTimeout = 10000;
            this.pingInterval = 0;
        }

        /**
         * The interceptor lists are copied element by element, so adding to this builder does not
         * touch the source client. Every other field shares the client's instance, so the new
         * client uses the same dispatcher and connection pool.
         */
        public Builder(HttpClient okHttpClient) {
            this.dispatcher = okHttpClient.dispatcher;
            this.proxy = okHttpClient.proxy;
            this.protocols = okHttpClient.protocols;
            this.connectionSpecs = okHttpClient.connectionSpecs;
            this.interceptors.addAll(okHttpClient.interceptors);
            this.networkInterceptors.addAll(okHttpClient.networkInterceptors);
            this.eventListenerFactory = okHttpClient.eventListenerFactory;
            this.proxySelector = okHttpClient.proxySelector;
            this.cookieJar = okHttpClient.cookieJar;
            this.internalCache = okHttpClient.internalCache;
            this.cache = okHttpClient.cache;
            this.socketFactory = okHttpClient.socketFactory;
            this.sslSocketFactory = okHttpClient.sslSocketFactory;
            this.certificateChainCleaner = okHttpClient.certificateChainCleaner;
            this.hostnameVerifier = okHttpClient.hostnameVerifier;
            this.certificatePinner = okHttpClient.certificatePinner;
            this.proxyAuthenticator = okHttpClient.proxyAuthenticator;
            this.authenticator = okHttpClient.authenticator;
            this.connectionPool = okHttpClient.connectionPool;
            this.dns = okHttpClient.dns;
            this.followSslRedirects = okHttpClient.followSslRedirects;
            this.followRedirects = okHttpClient.followRedirects;
            this.retryOnConnectionFailure = okHttpClient.retryOnConnectionFailure;
            this.connectTimeout = okHttpClient.connectTimeout;
            this.readTimeout = okHttpClient.readTimeout;
            this.writeTimeout = okHttpClient.writeTimeout;
            this.pingInterval = okHttpClient.pingInterval;
        }

        /**
         * The duration is checked and converted by Util.checkDuration before being stored. The
         * read and write setters below do the same.
         */
        public Builder connectTimeout(long timeout, TimeUnit unit) {
            this.connectTimeout = Util.checkDuration("timeout", timeout, unit);
            return this;
        }

        public Builder readTimeout(long timeout, TimeUnit unit) {
            this.readTimeout = Util.checkDuration("timeout", timeout, unit);
            return this;
        }

        public Builder writeTimeout(long timeout, TimeUnit unit) {
            this.writeTimeout = Util.checkDuration("timeout", timeout, unit);
            return this;
        }

        public Builder followRedirects(boolean followRedirects) {
            this.followRedirects = followRedirects;
            return this;
        }

        /**
         * Both arguments must be non-null. The trust manager itself is not kept; only the chain
         * cleaner derived from it is.
         */
        public Builder sslSocketFactory(SSLSocketFactory sslSocketFactory, X509TrustManager trustManager) {
            if (sslSocketFactory == null) {
                throw new NullPointerException("sslSocketFactory == null");
            }
            if (trustManager == null) {
                throw new NullPointerException("trustManager == null");
            }
            this.sslSocketFactory = sslSocketFactory;
            this.certificateChainCleaner = CertificateChainCleaner.create(trustManager);
            return this;
        }

        /**
         * Rejects null, since the constructor copies this verifier unchanged.
         */
        public Builder hostnameVerifier(HostnameVerifier hostnameVerifier) {
            if (hostnameVerifier == null) {
                throw new NullPointerException("hostnameVerifier == null");
            }
            this.hostnameVerifier = hostnameVerifier;
            return this;
        }

        public Builder followSslRedirects(boolean followSslRedirects) {
            this.followSslRedirects = followSslRedirects;
            return this;
        }

        public HttpClient build() {
            return new HttpClient(this);
        }
    }
}
