/*
 * Server stand-in (see StubServer): the world's regions, mounted under /rest/worldregions/.
 * GET /rest/worldregions/country lists the seeded countries; GET
 * /rest/worldregions/country/{id}/province lists the seeded provinces whose countryId is {id}
 * (app.remote.RemoteService). An unknown country answers 404.
 */
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WorldRegionsHandler implements HttpHandler {
    private final JsonObject data;

    public WorldRegionsHandler(JsonObject data) { this.data = data; }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        int code = 404;
        String body = "{\"ErrorCode\": 404, \"Message\": \"Not found\"}";
        Matcher m = Pattern.compile("/rest/worldregions/country/(\\d+)/province").matcher(path);
        synchronized (data) {
            if (ex.getRequestMethod().equals("GET") && path.equals("/rest/worldregions/country")) {
                code = 200;
                body = data.getAsJsonArray("countries").toString();
            } else if (ex.getRequestMethod().equals("GET") && m.matches()) {
                for (JsonElement c : data.getAsJsonArray("countries")) {
                    if (c.getAsJsonObject().get("ID").getAsString().equals(m.group(1))) code = 200;
                }
                JsonArray provinces = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("provinces")) {
                    if (e.getAsJsonObject().get("countryId").getAsString().equals(m.group(1))) provinces.add(e);
                }
                if (code == 200) body = provinces.toString();
            }
        }
        Requests.send(ex, code, "application/json; charset=utf-8", body);
    }
}
