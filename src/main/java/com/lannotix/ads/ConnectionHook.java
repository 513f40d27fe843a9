/*
 * Gives static access, through instance, to operations on ConnectionPool, Headers.Builder,
 * Address, ConnectionSpec and Response.Builder, each taking the target object as its first
 * argument. Counterparts include ConnectionPool.put, remove, get and findSocket, and
 * ConnectionSpec.apply. instance is null until it is set, so every call through it must wait for
 * that.
 */
package com.lannotix.ads;

import java.net.Socket;

import javax.net.ssl.SSLSocket;

import okhttp3.Route;
import okhttp3.internal.connection.RealConnection;

/**
 * Reaches members of the client's classes from outside them. HttpClient sets instance when it is
 * first initialized.
 */
public abstract class ConnectionHook {
    public static ConnectionHook instance;

    public abstract void put(ConnectionPool pool, RealConnection connection);

    public abstract void addLine(Headers.Builder builder, String line);

    public abstract void addPair(Headers.Builder builder, String name, String value);

    public abstract boolean remove(ConnectionPool pool, RealConnection connection);

    public abstract RealConnection get(ConnectionPool pool, Address address, Allocation allocation, Route route);

    public abstract boolean sameAddress(Address address, Address otherAddress);

    public abstract Socket findSocket(ConnectionPool pool, Address address, Allocation allocation);

    public abstract RouteDatabase routeDatabase(ConnectionPool pool);

    public abstract int responseCode(Response.Builder builder);

    public abstract void apply(ConnectionSpec tlsConfiguration, SSLSocket sslSocket, boolean isFallback);
}
