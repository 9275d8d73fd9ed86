/*
 * Server stand-in, sales side: a client's stored payment methods at a site, as the app's Retrofit
 * client app.remote.PaymentsApi asks for them (GET /sales/payment-methods?siteId=&clientId=). It
 * reads the store given (StubServer's, seeded from stubs/server/data.json): paymentMethods, each
 * with its SiteId and ClientId, in the sales service's fields. StubServer mounts it at
 * /sales/payment-methods.
 */
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

public class PaymentHandler implements HttpHandler {
    private final JsonObject data;

    public PaymentHandler(JsonObject data) {
        this.data = data;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String query = ex.getRequestURI().getRawQuery();
        String siteId = param(query, "siteId");
        String clientId = param(query, "clientId");
        int code = 200;
        JsonElement reply;
        synchronized (data) {
            if (!ex.getRequestMethod().equals("GET") || siteId == null || clientId == null) {
                code = 400;
                JsonObject error = new JsonObject();
                error.addProperty("ErrorCode", 400);
                error.addProperty("Message", "GET with siteId and clientId");
                reply = error;
            } else {
                JsonArray list = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("paymentMethods")) {
                    JsonObject method = e.getAsJsonObject();
                    if (method.get("SiteId").getAsString().equals(siteId)
                            && method.get("ClientId").getAsString().equals(clientId)) {
                        list.add(method);
                    }
                }
                reply = list;
            }
        }
        Requests.send(ex, code, "application/json; charset=utf-8", new Gson().toJson(reply));
    }

    private static String param(String raw, String key) {
        if (raw == null) return null;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8).equals(key)) {
                return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }
}
