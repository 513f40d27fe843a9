/*
 * Keeps connections in an unbounded deque with one RouteDatabase per pool. The pool never evicts,
 * so a connection leaves only through remove. put and remove lock the pool; get and findSocket
 * take no lock because they touch no state.
 */
package com.lannotix.ads;

import java.net.Socket;
import java.util.ArrayDeque;
import java.util.Deque;

import okhttp3.Route;
import okhttp3.internal.connection.RealConnection;

/**
 * Holds the client's connections. It hands none out again: get and findSocket find nothing.
 */
public final class ConnectionPool {
    public final Deque<RealConnection> connections = new ArrayDeque<>();
    public final RouteDatabase routeDatabase = new RouteDatabase();

    public synchronized void put(RealConnection connection) {
        connections.add(connection);
    }

    /**
     * Returns true if connection was in the pool.
     */
    public synchronized boolean remove(RealConnection connection) {
        // Deque.remove drops only the first element equal to connection.
        return connections.remove(connection);
    }

    public RealConnection get(Address address, Allocation allocation, Route route) {
        return null;
    }

    public Socket findSocket(Address address, Allocation allocation) {
        return null;
    }
}
