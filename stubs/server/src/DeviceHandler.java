/*
 * Server stand-in, push side: the device registration that network.RegisterDeviceRequest sends,
 * mounted by StubServer under /api2/register_device. It keeps registrations in the store given
 * (StubServer's, seeded from stubs/server/data.json; "devices", made on first use). POST with the
 * form parameters gym_id, client_id and token stores the device's token for that gym and client
 * (a token registered again replaces its earlier entry) and answers {"success": true}; GET with
 * ?token= answers that token's registration (what pushes to the gym would go to), 404 if none.
 */
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class DeviceHandler implements HttpHandler {
    private final JsonObject data;

    public DeviceHandler(JsonObject data) {
        this.data = data;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        int code = 200;
        JsonObject reply;
        synchronized (data) {
            if (!data.has("devices")) data.add("devices", new JsonArray());
            JsonArray devices = data.getAsJsonArray("devices");
            if (method.equals("POST")) {
                Map<String, String> form;
                try (InputStream in = ex.getRequestBody()) {
                    form = Requests.query(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                }
                JsonObject device = new JsonObject();
                device.addProperty("gymId", form.getOrDefault("gym_id", ""));
                device.addProperty("clientId", form.getOrDefault("client_id", ""));
                device.addProperty("token", form.getOrDefault("token", ""));
                JsonObject earlier = find(devices, device.get("token").getAsString());
                if (earlier != null) devices.remove(earlier);
                devices.add(device);
                reply = new JsonObject();
                reply.addProperty("success", true);
            } else {
                reply = find(devices, Requests.query(ex.getRequestURI().getRawQuery()).getOrDefault("token", ""));
                if (reply == null) {
                    code = 404;
                    reply = new JsonObject();
                    reply.addProperty("ErrorCode", 404);
                    reply.addProperty("Message", "No device registered with that token");
                }
            }
        }
        Requests.send(ex, code, "application/json; charset=utf-8", new Gson().toJson(reply));
    }

    private static JsonObject find(JsonArray devices, String token) {
        for (JsonElement e : devices) {
            if (e.getAsJsonObject().get("token").getAsString().equals(token)) return e.getAsJsonObject();
        }
        return null;
    }
}
