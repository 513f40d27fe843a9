package com.lannotix.cn;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the ad config server (GET .../adsconfig/v1/...) that RemoteConfig fetches from; the
 * real one can't be had here. It listens on 127.0.0.1 and answers every GET with the config given
 * to serve(), with an ETag and a Last-Modified, or 304 when the request's If-None-Match or
 * If-Modified-Since matches them. Each request's query and status are kept.
 */
public class AdConfigServer {
    private final HttpServer server;
    private String config;
    private String etag;
    private String lastModified;
    public final List<String> queries = Collections.synchronizedList(new ArrayList<String>());
    public final List<Integer> statuses = Collections.synchronizedList(new ArrayList<Integer>());

    public AdConfigServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                respond(exchange);
            }
        });
        server.start();
    }

    /**
     * Serves json from now on, as a new version.
     */
    public synchronized void serve(String json) {
        config = json;
        etag = "\"" + Integer.toHexString(json.hashCode()) + "\"";
        lastModified = DateTimeFormatter.RFC_1123_DATE_TIME.format(ZonedDateTime.now(ZoneOffset.UTC));
    }

    private synchronized void respond(HttpExchange exchange) throws IOException {
        queries.add(exchange.getRequestURI().getRawQuery());
        int status;
        byte[] body = new byte[0];
        if (config == null) {
            status = 404;
        } else if (etag.equals(exchange.getRequestHeaders().getFirst("If-None-Match"))
                || lastModified.equals(exchange.getRequestHeaders().getFirst("If-Modified-Since"))) {
            status = 304;
        } else {
            status = 200;
            body = config.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
        }
        if (config != null) {
            exchange.getResponseHeaders().set("ETag", etag);
            exchange.getResponseHeaders().set("Last-Modified", lastModified);
        }
        statuses.add(status);
        exchange.sendResponseHeaders(status, status == 200 ? body.length : -1);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public void stop() {
        server.stop(0);
    }
}
