/*
 * Server stand-in, user service side: sign-up (app.remote.UserApi), mounted by StubServer under
 * /V2/Users. POST /V2/Users adds a user (users: email, password, first and last name, country code,
 * a new id), links it to the site that the form names (subscriberId: a userSites entry with a new
 * client id, its client record under that id, waiver not signed, and its subscriber profile) and
 * answers its SubscriberInfo (id, email, firstName, lastName, countryCode); a missing or blank required field answers 400 with the fields
 * (InvalidParameters: Name, Reason), an email already taken answers 409.
 * Refusals are problem details as the app reads them (app.api.model.Problem: Type, Title, Detail,
 * Code).
 * POST /V2/Users/VerificationRequests answers the text "sent".
 */
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public class UserHandler implements HttpHandler {
    private static final String[] REQUIRED = {"email", "password", "firstName", "lastName", "countryCode"};
    private final JsonObject data;

    public UserHandler(JsonObject data) {
        this.data = data;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getRawPath();
        int code = 200;
        JsonElement reply;
        JsonObject body = ex.getRequestMethod().equals("POST")
                ? JsonParser.parseReader(new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject()
                : null;
        synchronized (data) {
            if (body != null && path.equals("/V2/Users")) {
                JsonArray invalid = new JsonArray();
                for (String key : REQUIRED) {
                    if (!body.has(key) || body.get(key).isJsonNull() || body.get(key).getAsString().isBlank()) {
                        JsonObject parameter = new JsonObject();
                        String name = Character.toUpperCase(key.charAt(0)) + key.substring(1);
                        parameter.addProperty("Name", name);
                        parameter.addProperty("Reason", name + " is required");
                        invalid.add(parameter);
                    }
                }
                String email = invalid.size() > 0 ? "" : body.get("email").getAsString();
                boolean taken = false;
                for (JsonElement e : data.getAsJsonArray("users")) {
                    taken |= e.getAsJsonObject().get("email").getAsString().equalsIgnoreCase(email);
                }
                if (invalid.size() > 0) {
                    code = 400;
                    JsonObject refused = problem(400, "invalid-parameter", "Invalid parameter", "Required fields are missing");
                    refused.add("InvalidParameters", invalid);
                    reply = refused;
                } else if (taken) {
                    code = 409;
                    reply = problem(409, "conflict", "Conflict", "Email " + email + " is already registered");
                } else {
                    JsonObject user = new JsonObject();
                    user.addProperty("email", email);
                    user.addProperty("password", body.get("password").getAsString());
                    user.addProperty("id", "u-" + (2000 + data.getAsJsonArray("users").size()));
                    JsonObject info = new JsonObject();
                    info.add("id", user.get("id"));
                    info.addProperty("email", email);
                    for (String key : new String[] {"firstName", "lastName", "countryCode"}) {
                        if (body.has(key)) {
                            info.add(key, body.get(key));
                            user.add(key, body.get(key));
                        }
                    }
                    data.getAsJsonArray("users").add(user);
                    if (body.has("subscriberId")) join(user, body.get("subscriberId").getAsString());
                    reply = info;
                }
            } else if (body != null && path.equals("/V2/Users/VerificationRequests")) {
                reply = new com.google.gson.JsonPrimitive("sent");
            } else {
                code = 404;
                reply = problem(404, "not-found", "Not found", "No " + ex.getRequestMethod() + " " + path);
            }
        }
        Requests.send(ex, code, "application/json; charset=utf-8", new Gson().toJson(reply));
    }

    /** The new user becomes a client of the site: their link to it, their client record and their subscriber profile there. */
    private void join(JsonObject user, String siteId) {
        JsonArray sites = data.getAsJsonArray("userSites");
        JsonObject site = new JsonObject();
        site.addProperty("id", sites.size() + 1);
        site.add("userId", user.get("id"));
        site.addProperty("siteId", Long.parseLong(siteId));
        site.addProperty("siteClientId", String.valueOf(200000 + sites.size()));
        sites.add(site);
        JsonObject client = new JsonObject();
        client.add("ID", site.get("siteClientId"));
        client.add("UniqueID", site.get("siteClientId"));
        client.add("FirstName", user.get("firstName"));
        client.add("LastName", user.get("lastName"));
        client.add("Email", user.get("email"));
        client.addProperty("AccountBalance", "0");
        client.addProperty("LiabilityRelease", "false");
        data.getAsJsonArray("clients").add(client);
        JsonObject profile = new JsonObject();
        for (String key : new String[] {"firstName", "lastName", "email"}) profile.add(key, user.get(key));
        JsonObject subscriber = new JsonObject();
        subscriber.add("userId", user.get("id"));
        subscriber.addProperty("subscriberId", siteId);
        subscriber.addProperty("siteId", siteId);
        subscriber.add("profile", profile);
        data.getAsJsonArray("subscriberProfiles").add(subscriber);
    }

    private static JsonObject problem(int code, String type, String title, String detail) {
        JsonObject problem = new JsonObject();
        problem.addProperty("Type", type);
        problem.addProperty("Title", title);
        problem.addProperty("Detail", detail);
        problem.addProperty("Code", code);
        return problem;
    }
}
