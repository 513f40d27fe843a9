// Stand-in for the Trident collector server (POST <ServerURL>/trident/api/v1/submit), which can't
// be had here: a small HTTP server on this machine's loopback that keeps every body it receives
// and answers with the status and body it is told, by default 200 {"meta":{"code":200}}.
package net.vallara.trident.server;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CollectorServer {
    public final List<String> bodies = new CopyOnWriteArrayList<>();
    private volatile int status = 200;
    private volatile String answer = "{\"meta\":{\"code\":200}}";
    private final HttpServer server;

    /**
     * Starts on 127.0.0.1 at the port of baseUrl (the config's libCommons/Trident/ServerURL).
     */
    public static CollectorServer start(String baseUrl) throws IOException {
        return new CollectorServer(URI.create(baseUrl).getPort());
    }

    private CollectorServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/trident/api/v1/submit", exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                in.transferTo(body);
                bodies.add(body.toString(StandardCharsets.UTF_8));
            }
            byte[] reply = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
    }

    /**
     * The status and body of the following answers.
     */
    public void answer(int status, String body) {
        this.status = status;
        this.answer = body;
    }

    public void stop() {
        server.stop(0);
    }
}
