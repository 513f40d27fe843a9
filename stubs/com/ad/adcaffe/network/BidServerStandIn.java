package com.ad.adcaffe.network;

import com.ad.adcaffe.Model.Ad;
import com.google.gson.Gson;
import com.lannotix.ads.BidCache;
import com.lannotix.ads.CachedBid;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the own ads' bid server (an ad service that can't be had here). bid() answers a
 * placement with the given ad as the server's JSON bid and puts it into BidCache, where the views'
 * requests read it. It listens on 127.0.0.1 for what the ads reach: the placeholder creative page
 * (/creative.html), the app download (/app.apk), the click trackers (/click) and the events sent to
 * the config's libAds.AdCaffe.EventURL (/event); each request's path and query are kept.
 */
public class BidServerStandIn {
    private final HttpServer server;
    public final String base;
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    public BidServerStandIn(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        base = "http://127.0.0.1:" + port;
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                requests.add(exchange.getRequestURI().toString());
                byte[] body = "<html><body>placeholder ad</body></html>".getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        });
        server.start();
    }

    /** A placeholder ad: the creative page for image and page, this server's click tracker. */
    public Ad placeholderAd(int buyertype, int isadm, int admtype, int ctatype) {
        Ad ad = new Ad();
        ad.price = 1.0;
        ad.buyertype = buyertype;
        ad.buyerid = 1;
        ad.isadm = isadm;
        ad.admtype = admtype;
        ad.ctatype = ctatype;
        ad.clicktrackers = Collections.singletonList(base + "/click");
        ad.ad = new Ad.AdContent();
        ad.ad.title = "Placeholder ad";
        ad.ad.content = "A placeholder creative";
        ad.ad.urls = Collections.singletonList(base + "/creative.html");
        ad.ad.iconurls = Collections.singletonList(base + "/icon.png");
        ad.ad.ctaname = "Open";
        ad.ad.ctaurl = ctatype == 2 ? base + "/app.apk" : base + "/creative.html";
        ad.ad.appname = "Placeholder app";
        ad.ad.description = "Placeholder app download";
        return ad;
    }

    /** Answers the placement with the ad, as the server's JSON bid, into BidCache. */
    public void bid(String placementId, Ad ad) {
        Gson gson = new Gson();
        Ad answered = gson.fromJson(gson.toJson(ad), Ad.class);
        BidCache.getInstance().putBid(placementId, new CachedBid(placementId, UUID.randomUUID().toString(), answered));
    }

    /** Waits up to 5 s for a request whose path and query start with prefix. */
    public boolean awaitRequest(String prefix) throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            synchronized (requests) {
                for (String r : requests) {
                    if (r.startsWith(prefix)) return true;
                }
            }
            Thread.sleep(100);
        }
        return false;
    }

    public void stop() {
        server.stop(0);
    }
}
