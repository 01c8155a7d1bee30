// Replacement for the YouTube Data API v3 (videos and channels by id, part=snippet): a loopback server answering from the channels and videos it holds.
package com.google.youtube;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class YouTubeReplacementServer {

    private final Map<String, Map<String, Object>> videos = new ConcurrentHashMap<>();
    private final Map<String, Map<String, Object>> channels = new ConcurrentHashMap<>();
    private final HttpServer server;

    /** Starts on 127.0.0.1 at the given port (0: any free port). */
    public YouTubeReplacementServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/youtube/v3/videos", exchange -> answer(exchange, videos));
        server.createContext("/youtube/v3/channels", exchange -> answer(exchange, channels));
        server.start();
    }

    /** The base URL that Utils' setting "youtube.api.url" takes. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void putChannel(String id, String title, String thumbnailUrl) {
        Map<String, Object> medium = new LinkedHashMap<>();
        medium.put("url", thumbnailUrl);
        Map<String, Object> snippet = new LinkedHashMap<>();
        snippet.put("title", title);
        // Only a medium thumbnail is stored, while the real API also returns default and high
        // sizes.
        snippet.put("thumbnails", Map.of("medium", medium));
        channels.put(id, snippet);
    }

    public void putVideo(String id, String channelId) {
        Map<String, Object> snippet = new LinkedHashMap<>();
        snippet.put("channelId", channelId);
        videos.put(id, snippet);
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange, Map<String, Map<String, Object>> held) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        // Responses carry no kind, etag or pageInfo fields, which the real API includes.
        Map<String, Object> body = new LinkedHashMap<>();
        int status = 200;
        if (!"GET".equals(exchange.getRequestMethod()) || query.get("part") == null) {
            status = 400;
            body.put("error", Map.of("code", 400, "message", "Required parameter: part"));
        } else {
            List<Object> items = new ArrayList<>();
            // The key parameter is never checked, though the real API requires an API key or OAuth
            // token.
            for (String id : query.getOrDefault("id", "").split(",")) {
                Map<String, Object> snippet = held.get(id);
                if (snippet == null) continue;
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("id", id);
                // Other requested parts, such as statistics, are left out rather than filled in as
                // the real API does.
                if (query.get("part").contains("snippet")) item.put("snippet", snippet);
                items.add(item);
            }
            body.put("items", items);
        }
        byte[] bytes = new Gson().toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
