/*
 * Server stand-in (see StubServer): a site's settings, GET /api/Settings (app.remote.SettingsApi),
 * the site in the SiteId header, from the seeded siteSettings (Category, Name, Value, ValueType),
 * only those of the asked categories when any are given; a site without settings answers 404.
 */
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class SiteSettingsListHandler implements HttpHandler {
    private final JsonObject data;

    public SiteSettingsListHandler(JsonObject data) { this.data = data; }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String siteId = ex.getRequestHeaders().getFirst("SiteId");
        List<String> categories = new ArrayList<>();
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith("categories=")) {
                    categories.add(URLDecoder.decode(pair.substring(11), StandardCharsets.UTF_8));
                }
            }
        }
        int code = 404;
        String body = "{\"ErrorCode\": 404, \"Message\": \"Site " + siteId + " has no settings\"}";
        synchronized (data) {
            JsonObject all = data.getAsJsonObject("siteSettings");
            if (ex.getRequestMethod().equals("GET") && siteId != null && all.has(siteId)) {
                JsonArray list = new JsonArray();
                for (JsonElement e : all.getAsJsonArray(siteId)) {
                    if (categories.isEmpty()
                            || categories.contains(e.getAsJsonObject().get("Category").getAsString())) {
                        list.add(e);
                    }
                }
                code = 200;
                body = list.toString();
            }
        }
        Requests.send(ex, code, "application/json", body);
    }
}
