/*
 * Server stand-in (see StubServer): a site's settings, the site in the SiteId header: its
 * liability release, GET /api/Settings/LiabilityRelease (app.remote.RemoteService), from the seeded
 * liabilityReleases, and its gender options, GET /api/Settings/Clients/GenderOptions
 * (app.service.LocationService), from the seeded genderOptions; a site without them answers 404.
 */
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import java.io.IOException;

/**
 * Answers, under the shared store's lock, a site's gender options (every seeded entry whose siteId
 * equals the SiteId header, wrapped in GenderOptions) or its liability release (the last matching
 * entry); anything else, including a missing header, gets the JSON 404.
 */
public class SiteSettingsHandler implements HttpHandler {
    private final JsonObject data;

    public SiteSettingsHandler(JsonObject data) { this.data = data; }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String siteId = ex.getRequestHeaders().getFirst("SiteId");
        int code = 404;
        String body = "{\"ErrorCode\": 404, \"Message\": \"Site " + siteId + " has none\"}";
        String path = ex.getRequestURI().getPath();
        synchronized (data) {
            if (ex.getRequestMethod().equals("GET") && path.equals("/api/Settings/Clients/GenderOptions")) {
                JsonArray options = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("genderOptions")) {
                    if (e.getAsJsonObject().get("siteId").getAsString().equals(siteId)) options.add(e);
                }
                if (options.size() > 0) {
                    JsonObject reply = new JsonObject();
                    reply.add("GenderOptions", options);
                    code = 200;
                    body = reply.toString();
                }
            }
            if (ex.getRequestMethod().equals("GET") && path.equals("/api/Settings/LiabilityRelease")) {
                for (JsonElement e : data.getAsJsonArray("liabilityReleases")) {
                    JsonObject release = e.getAsJsonObject();
                    if (release.get("siteId").getAsString().equals(siteId)) {
                        code = 200;
                        body = release.toString();
                    }
                }
            }
        }
        Requests.send(ex, code, "application/json; charset=utf-8", body);
    }
}
