package net.vallara.autopilot.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Autopilot's config and upload servers, on 127.0.0.1:18614 (the address the shipped
 * autopilot_config.json names). POST /autopilot/config answers the config given to it;
 * POST /autopilot/upload and /autopilot/upload_urgent keep the bodies and answer
 * {"meta":{"code":"200"}} (or the status and body set); GET /autopilot/resource/NAME serves a file given
 * to it.
 */
public class AutopilotServerStandIn {
    public static final int PORT = 18614;
    private static HttpServer server;
    public static volatile String configResponse =
            "{\"meta\":{\"code\":\"200\"},\"data\":{\"flags\":{\"upload_mode\":1}},\"config\":{}}";
    public static volatile int uploadStatus = 200;
    public static volatile String uploadResponse = "{\"meta\":{\"code\":\"200\"}}";
    public static final List<String> uploads = Collections.synchronizedList(new ArrayList<String>());
    public static final Map<String, byte[]> resources = Collections.synchronizedMap(new HashMap<String, byte[]>());

    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        server.createContext("/autopilot/config", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                read(exchange.getRequestBody());
                reply(exchange, 200, configResponse.getBytes("UTF-8"));
            }
        });
        HttpHandler upload = new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                uploads.add(new String(read(exchange.getRequestBody()), "UTF-8"));
                reply(exchange, uploadStatus, uploadResponse.getBytes("UTF-8"));
            }
        };
        server.createContext("/autopilot/upload", upload);
        server.createContext("/autopilot/upload_urgent", upload);
        server.createContext("/autopilot/resource/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                byte[] data = resources.get(path.substring(path.lastIndexOf('/') + 1));
                reply(exchange, data == null ? 404 : 200, data == null ? new byte[0] : data);
            }
        });
        server.start();
    }

    /**
     * Back to answering an empty config and accepting uploads, with nothing kept.
     */
    public static void reset() {
        configResponse = "{\"meta\":{\"code\":\"200\"},\"data\":{\"flags\":{\"upload_mode\":1}},\"config\":{}}";
        uploadStatus = 200;
        uploadResponse = "{\"meta\":{\"code\":\"200\"}}";
        uploads.clear();
        resources.clear();
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        }
        exchange.close();
    }
}
