/*
 * Server stand-in, user service side: sign-up (app.remote.UserApi), mounted by StubServer under
 * /V2/Users. POST /V2/Users adds a user (users: email, password, a new id) and answers its
 * SubscriberInfo (id, email, firstName, lastName, countryCode); an email already taken answers 409.
 * Refusals are problem details as the app reads them (app.api.model.Problem: Type, Title, Detail,
 * Code).
 * POST /V2/Users/VerificationRequests answers the text "sent".
 */
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public class UserHandler implements HttpHandler {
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
                String email = body.get("email").getAsString();
                boolean taken = false;
                for (JsonElement e : data.getAsJsonArray("users")) {
                    taken |= e.getAsJsonObject().get("email").getAsString().equalsIgnoreCase(email);
                }
                if (taken) {
                    code = 409;
                    reply = problem(409, "conflict", "Conflict", "Email " + email + " is already registered");
                } else {
                    JsonObject user = new JsonObject();
                    user.addProperty("email", email);
                    user.addProperty("password", body.get("password").getAsString());
                    user.addProperty("id", "u-" + (2000 + data.getAsJsonArray("users").size()));
                    data.getAsJsonArray("users").add(user);
                    JsonObject info = new JsonObject();
                    info.add("id", user.get("id"));
                    info.addProperty("email", email);
                    for (String key : new String[] {"firstName", "lastName", "countryCode"}) {
                        if (body.has(key)) info.add(key, body.get(key));
                    }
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

    private static JsonObject problem(int code, String type, String title, String detail) {
        JsonObject problem = new JsonObject();
        problem.addProperty("Type", type);
        problem.addProperty("Title", title);
        problem.addProperty("Detail", detail);
        problem.addProperty("Code", code);
        return problem;
    }
}
