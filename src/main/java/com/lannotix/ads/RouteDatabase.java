package com.lannotix.ads;

/**
 * The routes a connection pool has seen fail.
 */
public final class RouteDatabase {
}
