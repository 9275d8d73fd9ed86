/*
 * Server stand-in, account side: a user's passes on the Connect v3 API (app.location.PassesApi,
 * GET /rest/v3/Users/{userId}/Passes?siteId=&type=), mounted by StubServer. It reads the store given
 * (StubServer's, seeded from stubs/server/data.json): passes (by UserId, filtered by SiteId and Type
 * when asked). Any other path answers 404.
 */
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AccountHandler implements HttpHandler {
    private final JsonObject data;

    public AccountHandler(JsonObject data) {
        this.data = data;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getRawPath();
        String query = ex.getRequestURI().getRawQuery();
        int code = 200;
        JsonElement reply;
        synchronized (data) {
            Matcher m;
            if (ex.getRequestMethod().equals("GET")
                    && (m = Pattern.compile("/rest/v3/Users/([^/]+)/Passes").matcher(path)).matches()) {
                reply = passes(Requests.decode(m.group(1)), param(query, "siteId"), param(query, "type"));
            } else {
                reply = null;
                code = 404;
            }
        }
        if (code == 404) {
            JsonObject error = new JsonObject();
            error.addProperty("ErrorCode", 404);
            error.addProperty("Message", "No " + path);
            reply = error;
        }
        Requests.send(ex, code, "application/json; charset=utf-8", new Gson().toJson(reply));
    }

    private JsonObject passes(String userId, String siteId, String type) {
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("passes")) {
            JsonObject pass = e.getAsJsonObject();
            if (pass.get("UserId").getAsString().equals(userId)
                    && (siteId == null || pass.get("SiteId").getAsString().equals(siteId))
                    && (type == null || pass.get("Type").getAsString().equals(type))) {
                list.add(pass);
            }
        }
        JsonObject summary = new JsonObject();
        summary.add("passes", list);
        return summary;
    }

    private static String param(String raw, String key) {
        if (raw == null) return null;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && Requests.decode(pair.substring(0, eq)).equals(key)) return Requests.decode(pair.substring(eq + 1));
        }
        return null;
    }
}
