/*
 * STAND-IN, not the real service: a small local replacement for the YouTube Data API v3's
 * playlistItems call, for the tests and the start command (the real API can't be reached here).
 * It serves the playlists of stubs/playlists.tsv on 127.0.0.1 and, for every thumbnail URL it
 * hands out, the one placeholder image stubs/thumbnail.png.
 */
package youtube;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PlaylistItemsServer {
    private static final String API_PATH = "/youtube/v3/";
    private static final String THUMBNAIL_PATH = "/thumbnails/";
    private static final int DEFAULT_MAX_RESULTS = 5;
    private static final int MAX_MAX_RESULTS = 50;

    /** playlistId to its videos, each {videoId, title, description, publishedAt}. */
    private final Map<String, List<String[]>> playlists = new LinkedHashMap<>();
    private final byte[] thumbnail;
    private final HttpServer server;

    /** Reads stubs/ (relative to the working directory, the project's root) and starts serving. */
    public static PlaylistItemsServer start() throws IOException {
        return new PlaylistItemsServer(Paths.get("stubs"));
    }

    public PlaylistItemsServer(Path stubsDir) throws IOException {
        for (String line : Files.readAllLines(stubsDir.resolve("playlists.tsv"), StandardCharsets.UTF_8)) {
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] f = line.split("\t");
            playlists.computeIfAbsent(f[0], k -> new ArrayList<>()).add(new String[]{f[1], f[2], f[3], f[4]});
        }
        thumbnail = Files.readAllBytes(stubsDir.resolve("thumbnail.png"));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext(API_PATH + "playlistItems", this::playlistItems);
        // Every path under /thumbnails/ gets the same PNG bytes, whereas the real API's thumbnail
        // URLs point at each video's own image.
        server.createContext(THUMBNAIL_PATH, exchange -> send(exchange, 200, "image/png", thumbnail));
        server.start();
    }

    /** What the app's youtube.api.url setting is to be: the part of the API's URL before playlistItems. */
    public String apiUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + API_PATH;
    }

    public void stop() {
        server.stop(0);
    }

    private void playlistItems(HttpExchange exchange) throws IOException {
        try {
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            String key = query.get("key");
            if (key == null || key.isEmpty()) {
                sendError(exchange, 400, "The request is missing a valid API key.");
                return;
            }
            List<String[]> videos = playlists.get(query.get("playlistId"));
            if (videos == null) {
                sendError(exchange, 404, "The playlist identified with the request's playlistId parameter cannot be found.");
                return;
            }
            String max = query.get("maxResults");
            // Values above 50 are clamped to 50, and a non-numeric value makes parseInt throw. The
            // YouTube Data API instead rejects both with a 400 error.
            int maxResults = Math.min(max == null ? DEFAULT_MAX_RESULTS : Integer.parseInt(max), MAX_MAX_RESULTS);
            String host = "http://" + exchange.getRequestHeaders().getFirst("Host");
            JSONArray items = new JSONArray();
            // Only the first page is ever served. There is no nextPageToken and no pageToken
            // handling, unlike the real playlistItems call, which pages through longer playlists.
            for (String[] video : videos.subList(0, Math.min(maxResults, videos.size()))) {
                JSONObject snippet = new JSONObject()
                        .put("publishedAt", video[3])
                        .put("title", video[1])
                        .put("description", video[2])
                        .put("thumbnails", new JSONObject().put("high", new JSONObject()
                                .put("url", host + THUMBNAIL_PATH + video[0] + "/hqdefault.png")))
                        .put("resourceId", new JSONObject().put("kind", "youtube#video").put("videoId", video[0]));
                items.put(new JSONObject().put("kind", "youtube#playlistItem").put("snippet", snippet));
            }
            JSONObject body = new JSONObject()
                    .put("kind", "youtube#playlistItemListResponse")
                    .put("pageInfo", new JSONObject().put("totalResults", videos.size()).put("resultsPerPage", maxResults))
                    .put("items", items);
            sendJson(exchange, 200, body);
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                query.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    private static void sendError(HttpExchange exchange, int code, String message) throws IOException, JSONException {
        sendJson(exchange, code, new JSONObject().put("error", new JSONObject().put("code", code).put("message", message)));
    }

    private static void sendJson(HttpExchange exchange, int code, JSONObject body) throws IOException {
        send(exchange, code, "application/json; charset=UTF-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
