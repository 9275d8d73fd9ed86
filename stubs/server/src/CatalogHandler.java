/*
 * Server stand-in, sales side: the point-of-sale catalogue that the app's Retrofit client
 * app.remote.CatalogApi calls under /sales/. Data is held in memory: the store given (StubServer's,
 * seeded from stubs/server/data.json): a site's service categories (serviceCategories, each with its
 * SiteId) and the services sold in them (services, each with its CategoryID). A sale that the
 * checkout stand-in (qf.CheckoutApi) records when paid, POST /sales/sites/{siteId}/sales with the
 * ItemId and the buyer's UserId, makes the service an active pass of the user (passes) for its
 * category's program (ProgramID). StubServer mounts it under /sales/.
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
import java.util.regex.Matcher;

public class CatalogHandler implements HttpHandler {
    private final JsonObject data;

    public CatalogHandler(JsonObject data) {
        this.data = data;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getRawPath();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        int code = 200;
        Object reply;
        synchronized (data) {
            Matcher m;
            if (ex.getRequestMethod().equals("POST") && (m = Requests.match("/sales/sites/(\\d+)/sales", path)) != null) {
                reply = sale(m.group(1), JsonParser.parseString(body).getAsJsonObject());
                code = reply == null ? 404 : 201;
                if (reply == null) {
                    reply = error(404, "No item to sell to that user at site " + m.group(1));
                }
            } else if (!ex.getRequestMethod().equals("GET")) {
                code = 404;
                reply = error(404, "No endpoint " + ex.getRequestMethod() + " " + path);
            } else if ((m = Requests.match("/sales/sites/(\\d+)/service-categories", path)) != null) {
                reply = categories(m.group(1));
            } else if ((m = Requests.match("/sales/sites/(\\d+)/service-categories/(\\d+)/catalog", path)) != null) {
                reply = catalog(m.group(1), m.group(2));
                if (reply == null) {
                    code = 404;
                    reply = error(404, "No category " + m.group(2) + " at site " + m.group(1));
                }
            } else {
                code = 404;
                reply = error(404, "No endpoint GET " + path);
            }
        }
        Requests.send(ex, code, "application/json; charset=utf-8", new Gson().toJson(reply));
    }

    /** The site's categories in the order seeded. */
    private JsonArray categories(String siteId) {
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("serviceCategories")) {
            if (e.getAsJsonObject().get("SiteId").getAsString().equals(siteId)) list.add(e);
        }
        return list;
    }

    /** The services of the site's category as catalogue items, or null for a category the site lacks. */
    private JsonObject catalog(String siteId, String categoryId) {
        boolean known = false;
        for (JsonElement e : categories(siteId)) {
            known |= e.getAsJsonObject().get("Id").getAsString().equals(categoryId);
        }
        if (!known) return null;
        JsonArray items = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("services")) {
            JsonObject service = e.getAsJsonObject();
            if (service.has("CategoryID") && service.get("CategoryID").getAsString().equals(categoryId)) {
                JsonObject item = new JsonObject();
                item.addProperty("Id", service.get("ID").getAsLong());
                item.add("Name", service.get("Name"));
                item.addProperty("Price", service.get("Price").getAsBigDecimal());
                items.add(item);
            }
        }
        JsonObject body = new JsonObject();
        body.add("Items", items);
        return body;
    }

    /**
     * The sold service as the buyer's new active pass at the site, or null for an item that no
     * category of the site sells or a sale without a buyer.
     */
    private JsonObject sale(String siteId, JsonObject sale) {
        String userId = sale.has("UserId") ? sale.get("UserId").getAsString() : "";
        JsonObject service = null;
        for (JsonElement e : data.getAsJsonArray("services")) {
            if (e.getAsJsonObject().get("ID").getAsString().equals(sale.get("ItemId").getAsString())) service = e.getAsJsonObject();
        }
        JsonObject category = null;
        for (JsonElement e : categories(siteId)) {
            if (service != null && service.has("CategoryID")
                    && e.getAsJsonObject().get("Id").getAsString().equals(service.get("CategoryID").getAsString())) {
                category = e.getAsJsonObject();
            }
        }
        if (userId.isEmpty() || category == null) return null;
        JsonArray passes = data.getAsJsonArray("passes");
        long id = 0;
        for (JsonElement p : passes) {
            id = Math.max(id, p.getAsJsonObject().get("Id").getAsLong());
        }
        int count = service.get("Count").getAsInt();
        JsonObject pass = new JsonObject();
        pass.addProperty("UserId", userId);
        pass.addProperty("SiteId", Long.parseLong(siteId));
        pass.addProperty("Type", "active");
        pass.addProperty("Id", id + 1);
        pass.add("Name", service.get("Name"));
        pass.addProperty("TotalSessions", count);
        pass.addProperty("SessionsRemaining", count);
        pass.addProperty("IsUnlimited", count == 0);
        pass.add("ProgramType", category.get("Type"));
        pass.add("ProgramID", category.get("Id"));
        passes.add(pass);
        return pass;
    }

    private static JsonObject error(int code, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("ErrorCode", code);
        body.addProperty("Message", message);
        return body;
    }
}
