/*
 * Server stand-in, reviews side: the Connect reviews that app.service.ReviewsService calls, mounted
 * by StubServer under /rest/reviews. It reads the store given (StubServer's, seeded from
 * stubs/server/data.json): reviews (by id). GET /rest/reviews lists them, GET /rest/reviews/{id}
 * answers one, POST .../upvote and .../downvote set the member's vote on it, and
 * GET .../status answers the member's relation to it: "Author", the vote ("Upvote", "Downvote"),
 * else "None". An unknown review answers 404.
 */
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ReviewHandler implements HttpHandler {
    private final JsonObject data;

    public ReviewHandler(JsonObject data) {
        this.data = data;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getRawPath();
        int code = 200;
        JsonElement reply = null;
        synchronized (data) {
            Matcher m = Pattern.compile("/rest/reviews(?:/(\\d+)(?:/(upvote|downvote|status))?)?/?").matcher(path);
            JsonObject review = m.matches() && m.group(1) != null ? find(m.group(1)) : null;
            if (m.matches() && m.group(1) == null && method.equals("GET")) {
                reply = data.getAsJsonArray("reviews");
            } else if (review == null) {
                code = 404;
            } else if (m.group(2) == null && method.equals("GET")) {
                reply = review;
            } else if (m.group(2).equals("status") && method.equals("GET")) {
                JsonObject status = new JsonObject();
                status.addProperty("status", review.get("IsAuthor").getAsBoolean() ? "Author"
                        : review.has("vote") ? review.get("vote").getAsString() : "None");
                reply = status;
            } else if (method.equals("POST") && !m.group(2).equals("status")) {
                review.addProperty("vote", m.group(2).equals("upvote") ? "Upvote" : "Downvote");
                reply = new JsonObject();
            } else {
                code = 404;
            }
        }
        if (code == 404) {
            JsonObject error = new JsonObject();
            error.addProperty("ErrorCode", 404);
            error.addProperty("Message", "No " + method + " " + path);
            reply = error;
        }
        Requests.send(ex, code, "application/json; charset=utf-8", new Gson().toJson(reply));
    }

    private JsonObject find(String id) {
        for (JsonElement e : data.getAsJsonArray("reviews")) {
            if (e.getAsJsonObject().get("Id").getAsString().equals(id)) return e.getAsJsonObject();
        }
        return null;
    }
}
