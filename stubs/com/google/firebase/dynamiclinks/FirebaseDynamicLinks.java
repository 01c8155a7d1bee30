// Part of the in-memory Firebase replacement: shortens links on a loopback redirect server.
package com.google.firebase.dynamiclinks;

import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class FirebaseDynamicLinks {

    private static final FirebaseDynamicLinks instance = new FirebaseDynamicLinks();
    private final Map<String, String> longLinks = new ConcurrentHashMap<>();
    private final AtomicLong counter = new AtomicLong(System.currentTimeMillis());
    private HttpServer server;

    private FirebaseDynamicLinks() {
    }

    public static FirebaseDynamicLinks getInstance() {
        return instance;
    }

    public DynamicLink.Builder createDynamicLink() {
        return new DynamicLink.Builder(this);
    }

    /** Stores the long link under a new short id and answers its short link on the redirect server. */
    synchronized String shorten(String longLink) throws IOException {
        // Unlike the real service on Google's servers, links live in memory behind a loopback
        // server started at first use, and the default port 0 picks a free port.
        if (server == null) {
            int port = Integer.getInteger("dynamiclinks.port", 0);
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            server.createContext("/", exchange -> {
                String target = longLinks.get(exchange.getRequestURI().getPath().substring(1));
                if (target != null) exchange.getResponseHeaders().add("Location", target);
                exchange.sendResponseHeaders(target != null ? 302 : 404, -1);
                exchange.close();
            });
            server.start();
        }
        String id = Long.toString(counter.incrementAndGet(), 36);
        longLinks.put(id, longLink);
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + id;
    }
}
