/*
 * Server stand-in, profile side (see StubServer): a client's program ranks, GET
 * /rest/v3/Clients/{clientId}/Ranks with the site in the siteId header (app.remote.ClientRanksApi),
 * from the seeded clientRanks; and a client's liability waiver signature, POST
 * /api/Documents/LiabilityRelease?consumerId= with the form fields waiverId and signature
 * (location.MbLocationService), kept in liabilitySignatures (one per consumer, the last one signed);
 * the consumer's client record (clients, by ID) has then signed its liability release.
 */
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ProfileHandler implements HttpHandler {
    private final JsonObject data;

    public ProfileHandler(JsonObject data) { this.data = data; }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getRawPath();
        String method = ex.getRequestMethod();
        int code = 200;
        JsonElement reply;
        synchronized (data) {
            Matcher m = Pattern.compile("/rest/v3/Clients/([^/]+)/Ranks").matcher(path);
            if (method.equals("GET") && m.matches()) {
                String siteId = String.valueOf(ex.getRequestHeaders().getFirst("siteId"));
                JsonArray ranks = new JsonArray();
                for (JsonElement e : list("clientRanks")) {
                    JsonObject entry = e.getAsJsonObject();
                    if (entry.get("clientId").getAsString().equals(Requests.decode(m.group(1)))
                            && entry.get("siteId").getAsString().equals(siteId)) ranks.add(entry.get("rank"));
                }
                reply = ranks;
            } else if (method.equals("POST") && path.equals("/api/Documents/LiabilityRelease")) {
                Map<String, String> form = Requests.query(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                String consumerId = Requests.query(ex.getRequestURI().getRawQuery()).get("consumerId");
                JsonObject signed = new JsonObject();
                signed.addProperty("consumerId", consumerId);
                signed.addProperty("waiverId", form.get("waiverId"));
                signed.addProperty("signature", form.get("signature"));
                for (int i = list("liabilitySignatures").size() - 1; i >= 0; i--) {
                    if (list("liabilitySignatures").get(i).getAsJsonObject().get("consumerId").getAsString().equals(consumerId)) {
                        list("liabilitySignatures").remove(i);
                    }
                }
                list("liabilitySignatures").add(signed);
                for (JsonElement c : list("clients")) {
                    if (c.getAsJsonObject().get("ID").getAsString().equals(consumerId)) c.getAsJsonObject().addProperty("LiabilityRelease", "true");
                }
                reply = signed;
            } else {
                code = 404;
                JsonObject error = new JsonObject();
                error.addProperty("ErrorCode", 404);
                error.addProperty("Message", "No endpoint " + method + " " + path);
                reply = error;
            }
        }
        Requests.send(ex, code, "application/json; charset=utf-8", reply.toString());
    }

    private JsonArray list(String key) {
        if (!data.has(key)) data.add(key, new JsonArray());
        return data.getAsJsonArray(key);
    }
}
