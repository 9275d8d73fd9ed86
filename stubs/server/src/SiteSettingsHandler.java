/*
 * Server stand-in (see StubServer): a site's liability release, GET /api/Settings/LiabilityRelease
 * with the site in the SiteId header (app.remote.RemoteService), from the seeded liabilityReleases;
 * a site without one answers 404.
 */
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class SiteSettingsHandler implements HttpHandler {
    private final JsonObject data;

    public SiteSettingsHandler(JsonObject data) { this.data = data; }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String siteId = ex.getRequestHeaders().getFirst("SiteId");
        int code = 404;
        String body = "{\"ErrorCode\": 404, \"Message\": \"Site " + siteId + " has no liability release\"}";
        synchronized (data) {
            if (ex.getRequestMethod().equals("GET") && ex.getRequestURI().getPath().equals("/api/Settings/LiabilityRelease")) {
                for (JsonElement e : data.getAsJsonArray("liabilityReleases")) {
                    JsonObject release = e.getAsJsonObject();
                    if (release.get("siteId").getAsString().equals(siteId)) {
                        code = 200;
                        body = release.toString();
                    }
                }
            }
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
