// Stand-in for the app's backend (the real server can't be had): one request as the handlers see it.
package com.jaldero.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/** Path, query parameters, body (parsed JSON) and multipart file parts of one request. */
public final class Request {
    private final String path;
    private final Map<String, String> query = new LinkedHashMap<>();
    private final byte[] raw;
    private final Map<String, byte[]> parts = new LinkedHashMap<>();
    private JsonObject json;
    String serverBase;
    int replyStatus;
    String replyType;
    byte[] replyBody;

    Request(String path, String rawQuery, byte[] raw, String contentType) {
        this.path = path;
        this.raw = raw == null ? new byte[0] : raw;
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                query.put(decode(k), decode(v));
            }
        }
        if (contentType != null && contentType.toLowerCase().startsWith("multipart/")) {
            Multipart.parse(this.raw, contentType, parts);
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    /** Last path segment, e.g. "login.json". */
    public String name() {
        int slash = path.lastIndexOf('/');
        return slash < 0 ? path : path.substring(slash + 1);
    }

    /** The server's base URL ("http://127.0.0.1:port/Services10/"), for links it hands out. */
    public String serverBase() { return serverBase; }

    /** A query parameter, or null when absent. */
    public String query(String key) { return query.get(key); }

    /** A query parameter as a long, or def when absent or not a number. */
    public long queryLong(String key, long def) {
        String v = query.get(key);
        if (v == null) return def;
        try {
            return Long.parseLong(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** The body parsed as a JSON object, or an empty object when it is none. */
    public JsonObject json() {
        if (json == null) {
            json = new JsonObject();
            String text = new String(raw, StandardCharsets.UTF_8).trim();
            if (text.startsWith("{")) {
                try {
                    JsonElement e = JsonParser.parseString(text);
                    if (e.isJsonObject()) json = e.getAsJsonObject();
                } catch (RuntimeException ignored) {
                    // not JSON: stays empty
                }
            }
        }
        return json;
    }

    /** Bytes of a multipart file part by field name (e.g. "fileUpload"), or null. */
    public byte[] part(String name) { return parts.get(name); }

    public Map<String, byte[]> parts() { return parts; }

    /**
     * Answers with these bytes instead of the handler's JSON (images, or a non-200 status); the
     * handler then returns null. A null body sends the status with no body.
     */
    public void reply(int status, String contentType, byte[] body) {
        replyStatus = status;
        replyType = contentType;
        replyBody = body;
    }
}
