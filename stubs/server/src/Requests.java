/*
 * Server stand-in: the request helpers that its handlers share (a path against a pattern, the fields
 * of a query string or form body, URL decoding, the user of a bearer token) and the reply they send.
 */
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Requests {
    private Requests() {
    }

    /** Sends [body] (UTF-8) with [code] and [contentType]; an empty body is sent as none. */
    static void send(HttpExchange ex, int code, String contentType, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The path's groups when the whole path matches [regex]; null otherwise. */
    static Matcher match(String regex, String path) {
        Matcher m = Pattern.compile(regex).matcher(path);
        return m.matches() ? m : null;
    }

    /** Each field of a query string or form body with all its values, in order; a field without '=' has "". */
    static Map<String, List<String>> queryAll(String raw) {
        Map<String, List<String>> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = decode(eq < 0 ? pair : pair.substring(0, eq));
            map.computeIfAbsent(key, k -> new ArrayList<>()).add(eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        return map;
    }

    /** Each field of a query string or form body with its first value. */
    static Map<String, String> query(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        queryAll(raw).forEach((key, values) -> map.put(key, values.get(0)));
        return map;
    }

    static String first(Map<String, List<String>> map, String key, String fallback) {
        List<String> values = map.get(key);
        return values == null || values.isEmpty() ? fallback : values.get(0);
    }

    /** The user of [users] whose access token (issued by the token endpoint) the request's bearer header carries; null when none. */
    static JsonObject signedInUser(JsonArray users, HttpExchange ex) {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        for (JsonElement e : users) {
            JsonObject user = e.getAsJsonObject();
            if (auth != null && user.has("accessToken") && auth.equals("Bearer " + user.get("accessToken").getAsString())) return user;
        }
        return null;
    }

    static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }
}
