/*
 * Server stand-in, Connect side: the Connect user and enrollment services that the app's Retrofit
 * clients app.api.connect.ConnectUserService and ConnectEnrollmentService call, mounted by
 * StubServer under /connect-api/rest/. Data is held in memory, in the store given (StubServer's,
 * seeded from stubs/server/data.json): each user's purchase history per site (purchases), the
 * subscriber profiles written (subscriberProfiles, each also its user's client record at the site:
 * clients, whose liability release it reads as liabilityAccepted), the enrollments booked (enrollments); an
 * enrollment's schedule is the seeded classes of its class schedule (classes, ClassScheduleID).
 * Every call names its site in the siteId header.
 */
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

public class ConnectHandler implements HttpHandler {
    private static final String ROOT = "/connect-api/rest";
    private final JsonObject data;

    public ConnectHandler(JsonObject data) {
        this.data = data;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getRawPath();
        Map<String, String> q = Requests.query(ex.getRequestURI().getRawQuery());
        String siteId = String.valueOf(ex.getRequestHeaders().getFirst("siteId"));
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        int code = 200;
        JsonElement reply = null;
        synchronized (data) {
            Matcher m;
            if (method.equals("GET") && (m = Requests.match(ROOT + "/User/([^/]+)/PurchaseHistory", path)) != null) {
                reply = purchases(Requests.decode(m.group(1)), siteId, q);
            } else if ((m = Requests.match(ROOT + "/User/([^/]+)/Subscriber/([^/]+)", path)) != null
                    && (method.equals("GET") || method.equals("PUT"))) {
                JsonObject key = new JsonObject();
                key.addProperty("userId", Requests.decode(m.group(1)));
                key.addProperty("subscriberId", Requests.decode(m.group(2)));
                key.addProperty("siteId", siteId);
                JsonObject stored = findEntry(list("subscriberProfiles"), key);
                if (method.equals("PUT")) {
                    if (stored != null) list("subscriberProfiles").remove(stored);
                    key.add("profile", JsonParser.parseString(body));
                    list("subscriberProfiles").add(key);
                    saveToClient(key);
                } else if (stored == null) {
                    code = 404;
                    reply = error(404, "No subscriber " + Requests.decode(m.group(2)) + " for user " + Requests.decode(m.group(1)));
                } else {
                    // The waiver is the client record's: signed where its liability release is.
                    JsonObject profile = stored.getAsJsonObject("profile").deepCopy();
                    JsonObject client = clientOf(stored);
                    if (client != null) profile.addProperty("liabilityAccepted", client.has("LiabilityRelease") && client.get("LiabilityRelease").getAsBoolean());
                    reply = profile;
                }
            } else if (method.equals("POST") && (m = Requests.match(ROOT + "/User/([^/]+)/Enrollments", path)) != null) {
                JsonObject enrollment = new JsonObject();
                enrollment.addProperty("userId", Requests.decode(m.group(1)));
                enrollment.addProperty("siteId", siteId);
                enrollment.add("body", JsonParser.parseString(body));
                list("enrollments").add(enrollment);
            } else if (method.equals("GET") && (m = Requests.match(ROOT + "/Enrollment/([^/]+)/Schedule", path)) != null) {
                JsonArray sessions = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("classes")) {
                    if (e.getAsJsonObject().get("ClassScheduleID").getAsString().equals(Requests.decode(m.group(1)))) sessions.add(e);
                }
                JsonObject schedule = new JsonObject();
                schedule.addProperty("ClassScheduleID", Requests.decode(m.group(1)));
                schedule.add("Sessions", sessions);
                reply = schedule;
            } else {
                code = 404;
                reply = error(404, "No endpoint " + method + " " + path);
            }
        }
        Requests.send(ex, code, "application/json; charset=utf-8", reply == null ? "" : new Gson().toJson(reply));
    }

    /**
     * The user's purchases at the site sold between startDate and endDate (inclusive; dates as
     * yyyy-MM-dd'T'HH:mm:ss, which sort as text), newest first unless sortDescending is false.
     */
    private JsonArray purchases(String userId, String siteId, Map<String, String> q) {
        String start = q.getOrDefault("startDate", "");
        String end = q.getOrDefault("endDate", "\uffff");
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : list("purchases")) {
            JsonObject entry = e.getAsJsonObject();
            JsonObject purchase = entry.getAsJsonObject("purchase");
            String sold = purchase.getAsJsonObject("sale").get("saleDateTime").getAsString();
            if (entry.get("userId").getAsString().equals(userId) && entry.get("siteId").getAsString().equals(siteId)
                    && sold.compareTo(start) >= 0 && sold.compareTo(end) <= 0) {
                found.add(purchase);
            }
        }
        Comparator<JsonObject> bySale = Comparator.comparing(p -> p.getAsJsonObject("sale").get("saleDateTime").getAsString());
        found.sort(Boolean.parseBoolean(q.getOrDefault("sortDescending", "true")) ? bySale.reversed() : bySale);
        JsonArray out = new JsonArray();
        found.forEach(out::add);
        return out;
    }

    /**
     * The user's profile at a site and their client record there (userSites' siteClientId, which
     * SOAP GetClients answers) are one record: a saved profile's fields are the client's.
     */
    private void saveToClient(JsonObject saved) {
        JsonObject profile = saved.getAsJsonObject("profile");
        String[][] fields = {{"firstName", "FirstName"}, {"lastName", "LastName"}, {"email", "Email"}, {"phone", "MobilePhone"},
                {"address", "AddressLine1"}, {"addressLine", "AddressLine2"}, {"state", "State"}, {"postalCode", "PostalCode"}};
        JsonObject client = clientOf(saved);
        for (String[] f : fields) {
            if (client != null && profile.has(f[0]) && !profile.get(f[0]).isJsonNull()) client.add(f[1], profile.get(f[0]));
        }
    }

    /** The client record of the entry's user at its site (userSites' siteClientId), if any. */
    private JsonObject clientOf(JsonObject entry) {
        for (JsonElement e : list("userSites")) {
            JsonObject site = e.getAsJsonObject();
            if (!site.get("userId").getAsString().equals(entry.get("userId").getAsString())
                    || !site.get("siteId").getAsString().equals(entry.get("siteId").getAsString())) continue;
            for (JsonElement c : list("clients")) {
                if (c.getAsJsonObject().get("ID").getAsString().equals(site.get("siteClientId").getAsString())) return c.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonArray list(String key) {
        if (!data.has(key)) data.add(key, new JsonArray());
        return data.getAsJsonArray(key);
    }

    private static JsonObject findEntry(JsonArray list, JsonObject key) {
        for (JsonElement e : list) {
            JsonObject o = e.getAsJsonObject();
            boolean all = true;
            for (String k : key.keySet()) all &= key.get(k).equals(o.get(k));
            if (all) return o;
        }
        return null;
    }

    private static JsonObject error(int code, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("ErrorCode", code);
        body.addProperty("Message", message);
        return body;
    }
}
