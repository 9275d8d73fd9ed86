/*
 * Server stand-in, video side: the video service that the app's Retrofit clients service.CacheService
 * and service.RemoteService call under /video/. Data is held in memory: the store given (StubServer's,
 * seeded from stubs/server/data.json): the library's categories (videoCategories), the studios'
 * videos (videos, each with its studioId and the JSON the app reads), playback tokens
 * (playbackTokens); a playback event is kept in videoEvents. StubServer mounts it under /video/.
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
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

public class VideoHandler implements HttpHandler {
    private final JsonObject data;

    public VideoHandler(JsonObject data) {
        this.data = data;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getRawPath();
        Map<String, String> q = Requests.query(ex.getRequestURI().getRawQuery());
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        int code = 200;
        Object reply;
        synchronized (data) {
            Matcher m;
            if (method.equals("GET") && path.equals("/video/categories")) {
                reply = data.getAsJsonArray("videoCategories");
            } else if (method.equals("GET") && (m = Requests.match("/video/studios/(\\d+)/facets", path)) != null) {
                reply = facets(Long.parseLong(m.group(1)), Integer.parseInt(q.getOrDefault("limit", "10")));
            } else if (method.equals("GET") && (m = Requests.match("/video/studios/(\\d+)/videos", path)) != null) {
                reply = library(studioVideos(Long.parseLong(m.group(1)), q.get("categoryId")),
                        Integer.parseInt(q.getOrDefault("offset", "0")), Integer.parseInt(q.getOrDefault("limit", "20")));
            } else if (method.equals("GET") && (m = Requests.match("/video/playback-tokens/([^/]+)", path)) != null) {
                reply = find(data.getAsJsonArray("playbackTokens"), "placeholderId", Requests.decode(m.group(1)));
                if (reply == null) {
                    code = 404;
                    reply = error(404, "No playback token " + m.group(1));
                }
            } else if (method.equals("POST") && (m = Requests.match("/video/videos/([^/]+)/events", path)) != null) {
                String videoId = Requests.decode(m.group(1));
                if (find(data.getAsJsonArray("videos"), "id", videoId) == null) {
                    code = 404;
                    reply = error(404, "Video " + videoId + " not found");
                } else {
                    JsonObject event = JsonParser.parseString(body).getAsJsonObject();
                    event.addProperty("videoId", videoId);
                    data.getAsJsonArray("videoEvents").add(event);
                    code = 201;
                    reply = event;
                }
            } else {
                code = 404;
                reply = error(404, "No endpoint " + method + " " + path);
            }
        }
        Requests.send(ex, code, "application/json; charset=utf-8", new Gson().toJson(reply));
    }

    /** The studio's videos in the order seeded, of one category when given. */
    private List<JsonObject> studioVideos(long studioId, String categoryId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("videos")) {
            JsonObject video = e.getAsJsonObject();
            String category = video.getAsJsonObject("userSuppliedMetaData").get("categoryId").getAsString();
            if (video.get("studioId").getAsLong() == studioId && (categoryId == null || category.equals(categoryId))) {
                list.add(video);
            }
        }
        return list;
    }

    /** The videos from offset, at most limit of them, with the number of all. */
    private static JsonObject library(List<JsonObject> videos, int offset, int limit) {
        JsonArray page = new JsonArray();
        for (int i = offset; i < Math.min(videos.size(), offset + limit); i++) page.add(videos.get(i));
        JsonObject body = new JsonObject();
        body.add("videos", page);
        body.addProperty("total", videos.size());
        return body;
    }

    /** Each category in which the studio has videos, with the first limit of them. */
    private JsonArray facets(long studioId, int limit) {
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("videoCategories")) {
            String categoryId = e.getAsJsonObject().get("id").getAsString();
            List<JsonObject> videos = studioVideos(studioId, categoryId);
            if (videos.isEmpty()) continue;
            JsonObject facet = new JsonObject();
            facet.addProperty("categoryId", categoryId);
            facet.add("library", library(videos, 0, limit));
            list.add(facet);
        }
        return list;
    }

    private static JsonObject error(int code, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("ErrorCode", code);
        body.addProperty("Message", message);
        return body;
    }

    private static JsonObject find(JsonArray list, String key, String value) {
        for (JsonElement e : list) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(key) && o.get(key).getAsString().equals(value)) return o;
        }
        return null;
    }
}
