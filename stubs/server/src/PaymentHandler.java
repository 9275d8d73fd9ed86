/*
 * Server stand-in, sales side: a client's stored payment methods at a site, as the app's Retrofit
 * client app.remote.PaymentsApi and the add-card requests of environment.EnvironmentStore ask for
 * them: GET /sales/payment-methods?siteId=&clientId= (or &userId= of a related user) lists them,
 * POST with a card (CardNumber, ExpirationMonth, ExpirationYear, BillingInfo) stores it as a
 * subscriber card, DELETE /sales/payment-methods/{token}?siteId=&clientId= removes one. It
 * reads the store given (StubServer's, seeded from stubs/server/data.json): paymentMethods, each
 * with its SiteId and ClientId, in the sales service's fields. StubServer mounts it at
 * /sales/payment-methods.
 */
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.YearMonth;

public class PaymentHandler implements HttpHandler {
    private static final String BASE = "/sales/payment-methods";
    private final JsonObject data;
    private int added;

    public PaymentHandler(JsonObject data) {
        this.data = data;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String query = ex.getRequestURI().getRawQuery();
        String siteId = param(query, "siteId");
        String path = ex.getRequestURI().getPath();
        String token = path.startsWith(BASE + "/") ? path.substring(BASE.length() + 1) : null;
        String method = ex.getRequestMethod();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        int code = 200;
        JsonElement reply;
        synchronized (data) {
            String clientId = clientId(siteId, param(query, "userId"), param(query, "clientId"));
            if (siteId == null || clientId == null || clientId.isEmpty()) {
                code = 400;
                reply = error(400, "siteId and clientId (or userId) are required");
            } else if (method.equals("GET") && token == null) {
                JsonArray list = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("paymentMethods")) {
                    if (owned(e.getAsJsonObject(), siteId, clientId)) {
                        list.add(e);
                    }
                }
                reply = list;
            } else if (method.equals("POST") && token == null) {
                JsonObject card = addCard(JsonParser.parseString(body).getAsJsonObject(), siteId, clientId);
                code = card == null ? 400 : 201;
                reply = card == null ? error(400, "A card number of 12 to 19 digits and a valid expiry are required") : card;
            } else if (method.equals("DELETE") && token != null) {
                JsonArray methods = data.getAsJsonArray("paymentMethods");
                JsonElement found = null;
                for (JsonElement e : methods) {
                    JsonObject m = e.getAsJsonObject();
                    if (owned(m, siteId, clientId) && m.get("Token").getAsString().equals(token)) {
                        found = e;
                    }
                }
                if (found == null) {
                    code = 404;
                    reply = error(404, "No such payment method");
                } else {
                    methods.remove(found);
                    code = 204;
                    reply = null;
                }
            } else {
                code = 405;
                reply = error(405, "GET or POST " + BASE + ", DELETE " + BASE + "/{token}");
            }
        }
        Requests.send(ex, code, "application/json; charset=utf-8", reply == null ? "" : new Gson().toJson(reply));
    }

    /** The client: [clientId], or for a related user the client id of [userId] at the site (userSites). */
    private String clientId(String siteId, String userId, String clientId) {
        if (userId == null) return clientId;
        for (JsonElement e : data.getAsJsonArray("userSites")) {
            JsonObject site = e.getAsJsonObject();
            if (site.get("userId").getAsString().equals(userId) && site.get("siteId").getAsString().equals(siteId)) {
                return site.get("siteClientId").getAsString();
            }
        }
        return null;
    }

    private static boolean owned(JsonObject method, String siteId, String clientId) {
        return method.get("SiteId").getAsString().equals(siteId) && method.get("ClientId").getAsString().equals(clientId);
    }

    /** Stores the card that [request] describes as a subscriber card of the client; null when it is not one. */
    private JsonObject addCard(JsonObject request, String siteId, String clientId) {
        String number = request.has("CardNumber") ? request.get("CardNumber").getAsString() : "";
        int month = request.has("ExpirationMonth") ? request.get("ExpirationMonth").getAsInt() : 0;
        int year = request.has("ExpirationYear") ? request.get("ExpirationYear").getAsInt() : 0;
        if (!number.matches("[0-9]{12,19}") || month < 1 || month > 12 || year < 1) return null;
        JsonObject billing = request.has("BillingInfo") ? request.getAsJsonObject("BillingInfo") : new JsonObject();
        JsonObject card = new JsonObject();
        card.addProperty("SiteId", Integer.parseInt(siteId));
        card.addProperty("ClientId", clientId);
        card.addProperty("Type", "CreditCard");
        card.addProperty("Token", "tok-card-" + (++added) + "-" + number.substring(number.length() - 4));
        card.addProperty("CardType", cardType(number));
        card.addProperty("CardLastFour", number.substring(number.length() - 4));
        card.addProperty("ExpirationDate", YearMonth.of(year, month).atEndOfMonth() + "T00:00:00Z");
        card.addProperty("SubscriberId", clientId);
        if (billing.has("Name")) card.add("SubscriberName", billing.get("Name"));
        JsonObject template = new JsonObject();
        template.addProperty("SourceType", "Subscriber");
        card.add("SecurePaymentTemplate", template);
        data.getAsJsonArray("paymentMethods").add(card);
        return card;
    }

    private static String cardType(String number) {
        if (number.startsWith("4")) return "Visa";
        if (number.startsWith("5") || number.startsWith("2")) return "Mastercard";
        if (number.startsWith("34") || number.startsWith("37")) return "American Express";
        if (number.startsWith("6")) return "Discover";
        return "Card";
    }

    private static JsonObject error(int code, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("ErrorCode", code);
        error.addProperty("Message", message);
        return error;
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
