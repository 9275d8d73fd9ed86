/*
 * Server stand-in, visits side: the user visits and home modules endpoints that the app's Retrofit
 * client app.remote.VisitApi calls, mounted by StubServer under /v1/users/ and /v1/home/. It reads
 * the store given (StubServer's, seeded from stubs/server/data.json): a user (users, by id) is the
 * client with the same email (clients), whose visits are the booked ones (visits, by ClientID), so a
 * SOAP booking or a REST cancel shows here at once; the schedule also lists the client's waitlist
 * places (waitlistEntries) and the user's appointments (appointments). A gym's welcome card is its welcomeMessage
 * (gyms); the other home cards come from the user's visits, appointments, waitlist entries
 * (waitlistEntries), the gym's classes and the studio's videos.
 */
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import java.io.IOException;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

public class VisitHandler implements HttpHandler {
    private final JsonObject data;

    public VisitHandler(JsonObject data) {
        this.data = data;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getRawPath();
        Map<String, List<String>> q = Requests.queryAll(ex.getRequestURI().getRawQuery());
        int code = 200;
        JsonObject reply;
        synchronized (data) {
            Matcher m;
            if (method.equals("GET") && (m = Requests.match("/v1/users/([^/]+)/visits", path)) != null) {
                reply = visits(Requests.decode(m.group(1)), q);
            } else if (method.equals("GET") && (m = Requests.match("/v1/home/modules/(\\d+)", path)) != null) {
                reply = homeModules(m.group(1), Requests.first(q, "userId", ""));
            } else {
                code = 404;
                reply = new JsonObject();
                reply.addProperty("ErrorCode", 404);
                reply.addProperty("Message", "No endpoint " + method + " " + path);
            }
        }
        Requests.send(ex, code, "application/json; charset=utf-8", new Gson().toJson(reply));
    }

    /**
     * The user's visits starting at or after startDate and before endDate (ISO date-times; compared
     * on their local date-time part), ordered by orderBy ("startDateTime", or "startDateTime desc"),
     * at most limit of them; code is how many matched before the limit.
     */
    private JsonObject visits(String userId, Map<String, List<String>> q) {
        String start = Requests.first(q, "startDate", "");
        String end = Requests.first(q, "endDate", "");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject visit : scheduleOf(userId)) {
            String begins = visit.get("StartDateTime").getAsString();
            if ((start.isEmpty() || begins.compareTo(local(start)) >= 0) && (end.isEmpty() || begins.compareTo(local(end)) < 0)) {
                found.add(visit);
            }
        }
        Comparator<JsonObject> byStart = Comparator.comparing(v -> v.get("StartDateTime").getAsString());
        found.sort(q.getOrDefault("orderBy", List.of()).contains("startDateTime desc") ? byStart.reversed() : byStart);
        int limit = Integer.parseInt(Requests.first(q, "limit", String.valueOf(found.size())));
        JsonArray list = new JsonArray();
        for (JsonObject visit : found.subList(0, Math.min(limit, found.size()))) {
            JsonObject out = new JsonObject();
            if (visit.has("ID")) out.addProperty("SiteVisitId", visit.get("ID").getAsLong());
            out.addProperty("Name", visit.get("Name").getAsString());
            out.addProperty("StartTime", visit.get("StartDateTime").getAsString());
            out.addProperty("EndTime", visit.get("EndDateTime").getAsString());
            out.addProperty("ProgramType", visit.has("SessionTypeID") ? "Appointment" : "Class");
            out.add("Location", location(visit));
            if (visit.has("SessionTypeID")) {
                list.add(out);
                continue;
            }
            // The class's booking details, with the cancel preview's window: late within 12 hours of the start.
            JsonObject details = new JsonObject();
            details.addProperty("ClassId", visit.get("ClassID").getAsLong());
            details.addProperty("ClassInstanceId", visit.get("ClassID").getAsLong());
            details.addProperty("cancellabilityStatus",
                    LocalDateTime.parse(visit.get("StartDateTime").getAsString()).isBefore(LocalDateTime.now().plusHours(12)) ? "LateCancellable" : "EarlyCancellable");
            if (visit.has("WaitlistID")) {
                JsonObject waitlisting = new JsonObject();
                waitlisting.addProperty("WaitlistId", visit.get("WaitlistID").getAsLong());
                waitlisting.addProperty("WaitlistPosition", visit.get("Position").getAsInt());
                details.add("Waitlisting", waitlisting);
            }
            out.add("ClassVisitDetails", details);
            list.add(out);
        }
        JsonObject body = new JsonObject();
        body.addProperty("code", found.size());
        body.add("visits", list);
        return body;
    }

    /**
     * The gym's home cards for the user: the gym's welcome message; the user's next visit
     * (upcoming-class-visit) or, with none ahead, no-upcoming-visits; their next appointment
     * (upcoming-appointment-visit); the classes ahead at the gym's location that they have not
     * booked, with their waitlist entries (upcoming-classes); their last visit (last-class-visit);
     * the studio's newest videos (new-videos).
     */
    private JsonObject homeModules(String gymId, String userId) {
        JsonArray modules = new JsonArray();
        JsonObject gym = find(data.getAsJsonArray("gyms"), "id", gymId);
        if (gym != null && gym.has("welcomeMessage")) modules.add(module("welcome-message", gym.getAsJsonObject("welcomeMessage")));
        String now = LocalDateTime.now().toString();
        JsonObject next = null, last = null;
        for (JsonObject visit : userVisits(userId)) {
            String begins = visit.get("StartDateTime").getAsString();
            if (begins.compareTo(now) >= 0 && (next == null || begins.compareTo(next.get("StartDateTime").getAsString()) < 0)) next = visit;
            if (begins.compareTo(now) < 0 && (last == null || begins.compareTo(last.get("StartDateTime").getAsString()) > 0)) last = visit;
        }
        if (next == null) {
            modules.add(module("no-upcoming-visits", new JsonObject()));
        } else {
            JsonObject card = new JsonObject();
            card.addProperty("visitId", next.get("ID").getAsLong());
            card.addProperty("enrollmentStatus", "Booked");
            card.add("scheduleInstance", instance(find(data.getAsJsonArray("classes"), "ID", next.get("ClassID").getAsString()), next));
            modules.add(module("upcoming-class-visit", card));
        }
        JsonObject appointment = null;
        for (JsonElement e : data.getAsJsonArray("appointments")) {
            JsonObject a = e.getAsJsonObject();
            String begins = a.get("StartDateTime").getAsString();
            if (a.get("userId").getAsString().equals(userId) && begins.compareTo(now) >= 0
                    && (appointment == null || begins.compareTo(appointment.get("StartDateTime").getAsString()) < 0)) appointment = a;
        }
        if (appointment != null) {
            JsonObject type = find(data.getAsJsonArray("sessionTypes"), "ID", appointment.get("SessionTypeID").getAsString());
            JsonObject instance = new JsonObject();
            instance.addProperty("appointmentInstanceId", appointment.get("ID").getAsLong());
            instance.addProperty("description", type == null ? "" : type.get("Name").getAsString());
            instance.addProperty("date", appointment.get("StartDateTime").getAsString().substring(0, 10));
            instance.addProperty("startTime", appointment.get("StartDateTime").getAsString().substring(11));
            instance.addProperty("durationInMinutes", minutes(appointment));
            JsonObject location = new JsonObject();
            location.addProperty("siteId", appointment.get("siteId").getAsLong());
            instance.add("location", location);
            JsonObject card = new JsonObject();
            card.addProperty("visitId", appointment.get("ID").getAsLong());
            card.addProperty("enrollmentStatus", "Booked");
            card.add("scheduleInstance", instance);
            modules.add(module("upcoming-appointment-visit", card));
        }
        String clientId = clientId(userId);
        JsonArray classes = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("classes")) {
            JsonObject c = e.getAsJsonObject();
            boolean booked = false;
            for (JsonObject visit : userVisits(userId)) booked |= visit.get("ClassID").getAsString().equals(c.get("ID").getAsString())
                    && visit.get("StartDateTime").getAsString().equals(c.get("StartDateTime").getAsString());
            if (booked || c.get("StartDateTime").getAsString().compareTo(now) < 0 || gym == null
                    || !c.get("LocationID").getAsString().equals(gym.getAsJsonObject("gym").get("location_id").getAsString())) continue;
            JsonObject instance = instance(c, c);
            for (JsonElement w : data.getAsJsonArray("waitlistEntries")) {
                JsonObject entry = w.getAsJsonObject();
                if (entry.get("ClassID").getAsString().equals(c.get("ID").getAsString()) && entry.get("ClientID").getAsString().equals(clientId)) {
                    JsonObject waitlisting = new JsonObject();
                    waitlisting.addProperty("waitlistId", entry.get("ID").getAsLong());
                    waitlisting.addProperty("waitlistPosition", entry.get("Position").getAsInt());
                    instance.add("waitlisting", waitlisting);
                }
            }
            classes.add(instance);
        }
        if (classes.size() > 0) {
            JsonObject card = new JsonObject();
            card.addProperty("hasMoreClasses", false);
            card.add("classes", classes);
            modules.add(module("upcoming-classes", card));
        }
        if (last != null) {
            JsonObject card = new JsonObject();
            card.addProperty("visitId", last.get("ID").getAsLong());
            card.add("scheduleInstance", instance(find(data.getAsJsonArray("classes"), "ID", last.get("ClassID").getAsString()), last));
            modules.add(module("last-class-visit", card));
        }
        JsonArray videos = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("videos")) {
            JsonObject v = e.getAsJsonObject();
            if (gym == null || !v.get("studioId").getAsString().equals(gym.getAsJsonObject("gym").get("site_id").getAsString()) || videos.size() == 3) continue;
            JsonObject video = new JsonObject();
            video.add("videoId", v.get("id"));
            video.add("title", v.getAsJsonObject("userSuppliedMetaData").get("title"));
            video.add("categoryName", v.getAsJsonObject("userSuppliedMetaData").get("categoryId"));
            video.add("durationInSeconds", v.getAsJsonObject("sourceMediaInfo").get("durationSeconds"));
            videos.add(video);
        }
        if (videos.size() > 0) {
            JsonObject card = new JsonObject();
            card.add("videos", videos);
            modules.add(module("new-videos", card));
        }
        JsonObject body = new JsonObject();
        body.add("homeModules", modules);
        return body;
    }

    /**
     * What the user's schedule lists: the booked class visits, the client's places on class
     * waitlists (waitlistEntries, with the class's name and times) and the user's appointments
     * (appointments, named by their session type).
     */
    private List<JsonObject> scheduleOf(String userId) {
        List<JsonObject> out = userVisits(userId);
        JsonObject user = find(data.getAsJsonArray("users"), "id", userId);
        JsonObject client = user == null ? null : find(data.getAsJsonArray("clients"), "Email", user.get("email").getAsString());
        for (JsonElement e : data.getAsJsonArray("waitlistEntries")) {
            JsonObject entry = e.getAsJsonObject();
            JsonObject c = find(data.getAsJsonArray("classes"), "ID", entry.get("ClassID").getAsString());
            if (client == null || c == null || !entry.get("ClientID").getAsString().equals(client.get("ID").getAsString())) continue;
            JsonObject visit = new JsonObject();
            visit.add("ClassID", entry.get("ClassID"));
            visit.add("WaitlistID", entry.get("ID"));
            visit.add("Position", entry.get("Position"));
            for (String f : new String[]{"Name", "StartDateTime", "EndDateTime"}) visit.add(f, c.get(f));
            out.add(visit);
        }
        for (JsonElement e : data.getAsJsonArray("appointments")) {
            JsonObject appointment = e.getAsJsonObject();
            if (!appointment.get("userId").getAsString().equals(userId)) continue;
            JsonObject visit = appointment.deepCopy();
            JsonObject type = find(data.getAsJsonArray("sessionTypes"), "ID", appointment.get("SessionTypeID").getAsString());
            visit.addProperty("Name", type == null ? "Appointment" : type.get("Name").getAsString());
            out.add(visit);
        }
        return out;
    }

    /** A class of a card: its id, name, time (of the visit, or of the class) and length, where and by whom. */
    private JsonObject instance(JsonObject c, JsonObject timed) {
        JsonObject instance = new JsonObject();
        instance.addProperty("classInstanceId", timed.has("ClassID") ? timed.get("ClassID").getAsLong() : c.get("ID").getAsLong());
        instance.addProperty("name", timed.get("Name").getAsString());
        instance.addProperty("programType", "Class");
        instance.addProperty("date", timed.get("StartDateTime").getAsString().substring(0, 10));
        instance.addProperty("startTime", timed.get("StartDateTime").getAsString().substring(11));
        instance.addProperty("durationInMinutes", minutes(timed));
        if (c != null) {
            JsonObject place = find(data.getAsJsonArray("locations"), "ID", c.get("LocationID").getAsString());
            if (place != null) {
                JsonObject location = new JsonObject();
                location.addProperty("siteId", place.get("SiteID").getAsLong());
                location.addProperty("siteLocationId", place.get("ID").getAsLong());
                location.addProperty("locationName", place.get("Name").getAsString());
                instance.add("location", location);
            }
            JsonObject teacher = find(data.getAsJsonArray("staff"), "ID", c.get("StaffID").getAsString());
            if (teacher != null) {
                JsonObject staff = new JsonObject();
                staff.addProperty("id", teacher.get("ID").getAsLong());
                staff.add("firstName", teacher.get("FirstName"));
                staff.add("lastName", teacher.get("LastName"));
                instance.add("staff", staff);
            }
        }
        return instance;
    }

    private static long minutes(JsonObject timed) {
        return java.time.Duration.between(LocalDateTime.parse(timed.get("StartDateTime").getAsString()),
                LocalDateTime.parse(timed.get("EndDateTime").getAsString())).toMinutes();
    }

    /** The id of the client that has the user's email; empty when there is none. */
    private String clientId(String userId) {
        JsonObject user = find(data.getAsJsonArray("users"), "id", userId);
        JsonObject client = user == null ? null : find(data.getAsJsonArray("clients"), "Email", user.get("email").getAsString());
        return client == null ? "" : client.get("ID").getAsString();
    }

    /** The booked visits of the client that has the user's email. */
    private List<JsonObject> userVisits(String userId) {
        List<JsonObject> out = new ArrayList<>();
        JsonObject user = find(data.getAsJsonArray("users"), "id", userId);
        JsonObject client = user == null ? null : find(data.getAsJsonArray("clients"), "Email", user.get("email").getAsString());
        if (client == null) return out;
        for (JsonElement e : data.getAsJsonArray("visits")) {
            if (e.getAsJsonObject().get("ClientID").getAsString().equals(client.get("ID").getAsString())) out.add(e.getAsJsonObject());
        }
        return out;
    }

    /** Where the visit's class is held: its location's site and id (locations, by the class's LocationID). */
    private JsonObject location(JsonObject visit) {
        JsonObject out = new JsonObject();
        JsonObject c = visit.has("ClassID") ? find(data.getAsJsonArray("classes"), "ID", visit.get("ClassID").getAsString()) : visit;
        String locationId = c != null && c.has("LocationID") ? c.get("LocationID").getAsString() : visit.has("siteId") ? "1" : null;
        JsonObject place = locationId == null ? null : find(data.getAsJsonArray("locations"), "ID", locationId);
        if (place != null) {
            out.addProperty("siteId", place.get("SiteID").getAsLong());
            out.addProperty("siteLocationId", place.get("ID").getAsLong());
        }
        return out;
    }

    private static JsonObject module(String type, JsonObject moduleData) {
        JsonObject module = new JsonObject();
        module.addProperty("type", type);
        module.add("moduleData", moduleData);
        return module;
    }

    /** The local date-time part (yyyy-MM-ddTHH:mm:ss) of an ISO date-time. */
    private static String local(String isoDateTime) {
        return isoDateTime.length() > 19 ? isoDateTime.substring(0, 19) : isoDateTime;
    }

    private static JsonObject find(JsonArray list, String key, String value) {
        for (JsonElement e : list) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(key) && o.get(key).getAsString().equalsIgnoreCase(value)) return o;
        }
        return null;
    }
}
