/*
 * Serves a settable feed string over HTTP on a free loopback port, so tests can point MainActivity
 * at url("/apps.xml"). Any other path gets a 404 with no body. apps builds a feed of numbered
 * entries whose image URLs point back here and therefore 404. awaitAnswer pumps Robolectric's main
 * looper until the feed has been requested, idles a little longer, and then resets the flag so the
 * next call waits for a new request.
 */
package com.midevex.candle;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

// Stand-in for the promoted-apps feed server: serves the feed at /apps.xml on 127.0.0.1 for runs and tests
public class FeedServer {

    private final HttpServer server;
    /**
     * volatile because the server's thread reads it while tests assign it; the empty default is
     * sent as a 200 with no body.
     */
    volatile String feed = "";
    private volatile boolean answered;

    public FeedServer() throws IOException {
        // Port 0 lets the system pick a free port, which url() reads back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                boolean isFeed = exchange.getRequestURI().getPath().equals("/apps.xml");
                byte[] body = (isFeed ? feed : "").getBytes(StandardCharsets.UTF_8);
                // A length of -1 tells HttpServer that no body follows, which is how empty feeds
                // and 404s are sent.
                exchange.sendResponseHeaders(isFeed ? 200 : 404, body.length > 0 ? body.length : -1);
                exchange.getResponseBody().write(body);
                exchange.close();
                // The flag is set only after the response is closed, and only for the feed, so
                // image requests never end awaitAnswer's wait.
                answered = answered || isFeed;
            }
        });
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    // A feed of the given number of apps, whose images are not found here
    public String apps(int count) {
        StringBuilder apps = new StringBuilder("<apps>");
        for (int i = 1; i <= count; i++) {
            apps.append("<app><name>App ").append(i).append("</name><url>https://apps.example/").append(i)
                    .append("</url><image>").append(url("/image" + i + ".png")).append("</image></app>");
        }
        return apps.append("</apps>").toString();
    }

    // Runs the main looper until the feed has been answered and the answer handed to the app
    public void awaitAnswer() throws InterruptedException {
        // Up to 100 rounds of 50 ms, about five seconds, after which it carries on without
        // failing.
        for (int i = 0; i < 100 && !answered; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A further half second of idling, since an answered request does not mean the app has
        // already received and applied the response.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        answered = false;
    }

    public void stop() {
        server.stop(0);
    }
}
