/*
 * Server stand-in: a small working replacement for the app's backend, which this build cannot
 * reach. It serves exactly the REST endpoints that the Retrofit interfaces in the build call
 * (app.remote.GymApi, SubscriberApi, SubscriberTabsApi, UserLookupApi, VisitsApi,
 * metricsdomain.PerformanceMetricsApi: a visit's recorded activity; app.syrenix.SyreNixApi: room
 * layouts and spot reservations; app.services.ErrorHandler's appointment eligibility and cancel,
 * which removes the appointment; a user's waitlist entry, which DELETE removes), the user service's sites (app.services.RemoteUserService, the
 * user of the bearer token), a user's Connect profile (app.remote.UserProfileApi) and
 * the OAuth token endpoint (connect/token), on the JDK's com.sun.net.httpserver, and mounts the
 * SOAP side (SoapHandler) under /0_5/. Both sides share one store in memory, seeded from
 * stubs/server/data.json: the same client, classes and visits, so a SOAP booking is a visit that a
 * REST cancel removes. An unknown id answers 404 with the error body the client maps to
 * app.api.model.ResponseError ({"ErrorCode": ..., "Message": ...}).
 *
 * Start: javac -d target/stub -cp <gson jar> stubs/server/src/*.java, then
 * java -cp target/stub:<gson jar> StubServer [stubs/server/data.json] [port]
 * (port 0 or none: a free loopback port; the first line on stdout names the base URL).
 * The video service (VideoHandler, same store) is mounted under /video/.
 * The Connect services (ConnectHandler, same store) are mounted under /connect-api/, the user visits
 * and home modules (VisitHandler, same store) under /v1/users/ and /v1/home/.
 * The sales catalogue (CatalogHandler, same store) is mounted under /sales/.
 * A site's liability release (SiteSettingsHandler, same store) is under /api/Settings/.
 * Passes (AccountHandler, same store) are mounted under /rest/v3/,
 * reviews (ReviewHandler, same store) under /rest/reviews, sign-up (UserHandler) under /V2/Users.
 * Countries and provinces (WorldRegionsHandler, same store) are under /rest/worldregions/.
 * Device registrations for push messages (DeviceHandler, same store) are under /api2/register_device.
 * A browser sign-in's authorization page (AuthorizeHandler) is at /connect/authorize.
 */
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Base64;
import java.util.UUID;
import java.util.regex.Matcher;

public class StubServer {
    private final JsonObject data;
    private final HttpServer server;

    public StubServer(Path dataFile, int port) throws IOException {
        data = JsonParser.parseString(Files.readString(dataFile)).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.createContext("/0_5/", new SoapHandler(data));
        server.createContext("/video/", new VideoHandler(data));
        server.createContext("/connect-api/", new ConnectHandler(data));
        server.createContext("/sales/", new CatalogHandler(data));
        server.createContext("/sales/payment-methods", new PaymentHandler(data));
        server.createContext("/api/Settings/", new SiteSettingsHandler(data));
        server.createContext("/api/Settings", new SiteSettingsListHandler(data));
        server.createContext("/v1/users/", new VisitHandler(data));
        server.createContext("/v1/home/", new VisitHandler(data));
        server.createContext("/rest/v3/", new AccountHandler(data));
        server.createContext("/rest/reviews", new ReviewHandler(data));
        server.createContext("/V2/Users", new UserHandler(data));
        server.createContext("/rest/worldregions/", new WorldRegionsHandler(data));
        server.createContext("/api2/register_device", new DeviceHandler(data));
        server.createContext("/rest/v3/Clients/", new ProfileHandler(data));
        server.createContext("/api/Documents/", new ProfileHandler(data));
        server.createContext("/connect/authorize", new AuthorizeHandler(data));
    }

    public static void main(String[] args) throws IOException {
        Path file = Path.of(args.length > 0 ? args[0] : "stubs/server/data.json");
        StubServer stub = new StubServer(file, args.length > 1 ? Integer.parseInt(args[1]) : 0);
        stub.start();
        System.out.println(stub.baseUrl());
    }

    public void start() { server.start(); }

    public void stop() { server.stop(0); }

    /** The base URL the app's setting should point at, ending with a slash. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private static final class Reply {
        final int code;
        final String body;
        Reply(int code, Object body) {
            this.code = code;
            this.body = body == null ? "" : (body instanceof String ? (String) body : new Gson().toJson(body));
        }
    }

    private static Reply error(int code, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("ErrorCode", code);
        body.addProperty("Message", message);
        return new Reply(code, body);
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            synchronized (data) {
                reply = route(ex.getRequestMethod(), ex.getRequestURI().getRawPath(),
                        Requests.queryAll(ex.getRequestURI().getRawQuery()), ex);
            }
        } catch (RuntimeException e) {
            reply = error(400, String.valueOf(e.getMessage()));
        }
        Requests.send(ex, reply.code, "application/json; charset=utf-8", reply.body);
    }

    private Reply route(String method, String path, Map<String, List<String>> q, HttpExchange ex)
            throws IOException {
        Matcher m;
        if (method.equals("POST") && path.endsWith("/connect/token")) {
            return token(Requests.queryAll(body(ex)));
        }
        if (method.equals("GET") && (m = Requests.match("/api2/gym/(\\d+)", path)) != null) {
            JsonObject gym = find(data.getAsJsonArray("gyms"), "id", m.group(1));
            return gym == null ? error(404, "Gym " + m.group(1) + " not found") : new Reply(200, gym.get("info"));
        }
        if (method.equals("GET") && (m = Requests.match("/api2/master_location/(\\d+)", path)) != null) {
            JsonObject gym = find(data.getAsJsonArray("gyms"), "id", m.group(1));
            // The gym's master location, asked with the gym's own site.
            if (gym == null || !gym.getAsJsonObject("gym").get("site_id").getAsString().equals(Requests.first(q, "site_id", ""))) {
                return error(404, "Gym " + m.group(1) + " not found at site " + Requests.first(q, "site_id", ""));
            }
            JsonObject body = new JsonObject();
            body.add("masterLocationId", gym.get("masterLocationId"));
            return new Reply(200, body);
        }
        if (method.equals("GET") && (m = Requests.match("/api2/all_gym/(\\d+)", path)) != null) {
            JsonArray list = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("gyms")) {
                JsonObject gym = e.getAsJsonObject();
                if (gym.get("ownerId").getAsString().equals(m.group(1))) {
                    JsonObject wrap = new JsonObject();
                    wrap.add("Gym", gym.get("gym"));
                    list.add(wrap);
                }
            }
            return new Reply(200, list);
        }
        if (method.equals("GET") && (m = Requests.match("/api2/check_user/(\\d+)", path)) != null) {
            JsonObject owner = find(data.getAsJsonArray("owners"), "id", m.group(1));
            if (owner == null) return error(404, "Owner " + m.group(1) + " not found");
            JsonObject body = new JsonObject();
            body.add("settings", owner.get("settings"));
            body.add("global_settings", owner.get("globalSettings"));
            // The app's build against the owner's oldest served and latest builds.
            long build = Long.parseLong(Requests.first(q, "build", "0"));
            body.addProperty("version_status", build < owner.get("minBuild").getAsLong() ? "obsolete"
                    : build < owner.get("latestBuild").getAsLong() ? "deprecated" : "ok");
            return new Reply(200, body);
        }
        if (method.equals("GET") && (m = Requests.match("/v1/subscribers/([^/]+)", path)) != null) {
            JsonObject sub = find(data.getAsJsonArray("subscribers"), "id", Requests.decode(m.group(1)));
            if (sub == null) return error(404, "Subscriber " + m.group(1) + " not found");
            JsonObject body = new JsonObject();
            body.add("hasConsumerIdentity", sub.get("hasConsumerIdentity"));
            return new Reply(200, body);
        }
        if (method.equals("GET") && path.equals("/Subscribers/Tabs")) {
            String siteId = ex.getRequestHeaders().getFirst("SiteId");
            boolean consumer = Boolean.parseBoolean(Requests.first(q, "includeConsumerTabs", "false"));
            JsonArray tabs = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("tabs")) {
                JsonObject tab = e.getAsJsonObject();
                if (tab.get("siteId").getAsString().equals(siteId)
                        && (consumer || !tab.get("consumer").getAsBoolean())) {
                    tabs.add(tab.get("tab"));
                }
            }
            JsonObject body = new JsonObject();
            body.add("Tabs", tabs);
            return new Reply(200, body);
        }
        if (method.equals("GET") && path.equals("/Users/Staff")) {
            // The staff members asked for by id (request.staffIds, repeated), in the order seeded.
            List<String> ids = q.getOrDefault("request.staffIds", List.of());
            JsonArray staff = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("staff")) {
                if (ids.contains(e.getAsJsonObject().get("ID").getAsString())) staff.add(e);
            }
            return new Reply(200, staff);
        }
        if (method.equals("GET") && path.equals("/Users/Account")) {
            // The seeded member's account: the users linked to them.
            JsonObject body = new JsonObject();
            body.add("RelatedUsers", data.getAsJsonArray("relatedUsers"));
            return new Reply(200, body);
        }
        if (method.equals("GET") && path.equals("/users")) {
            String email = Requests.first(q, "email", "");
            return find(data.getAsJsonArray("users"), "email", email) == null
                    ? error(404, "No user with email " + email) : new Reply(200, null);
        }
        if (method.equals("PUT") && (m = Requests.match("/Users/Visits/(\\d+)/Classes", path)) != null) {
            // The app's cancel: the visit leaves the user's schedule and frees its spot in the class.
            JsonArray visits = data.getAsJsonArray("visits");
            JsonObject visit = find(visits, "ID", m.group(1));
            if (visit == null) return error(404, "Visit " + m.group(1) + " not found");
            visits.remove(visit);
            JsonObject c = find(data.getAsJsonArray("classes"), "ID", visit.get("ClassID").getAsString());
            for (String count : new String[]{"TotalBooked", "WebBooked"}) {
                c.addProperty(count, c.get(count).getAsInt() - 1);
            }
            return new Reply(200, null);
        }
        if (method.equals("GET") && (m = Requests.match("/metrics/profiles/([^/]+)/appointments", path)) != null) {
            // The client's past visits of the class instances appointmentExternalIds at the site, each flagged when metrics were recorded for it.
            String client = Requests.decode(m.group(1)), site = Requests.first(q, "facilityExternalId", "");
            JsonArray out = new JsonArray();
            for (String id : Requests.first(q, "appointmentExternalIds", "").split(",")) {
                JsonObject visit = null;
                for (JsonElement e : data.getAsJsonArray("visits")) {
                    JsonObject v = e.getAsJsonObject();
                    if (v.get("ClassID").getAsString().equals(id) && v.get("ClientID").getAsString().equals(client)
                            && v.get("StartDateTime").getAsString().compareTo(LocalDateTime.now().toString()) < 0) visit = v;
                }
                if (visit == null) continue;
                boolean recorded = false;
                for (JsonElement e : data.getAsJsonArray("metrics")) {
                    JsonObject metric = e.getAsJsonObject();
                    recorded |= metric.get("clientId").getAsString().equals(client) && metric.get("siteId").getAsString().equals(site)
                            && metric.get("appointmentId").getAsString().equals(visit.get("ID").getAsString());
                }
                JsonObject a = new JsonObject();
                a.addProperty("APPOINTMENTID", visit.get("ID").getAsLong());
                a.addProperty("EXTERNALID", id);
                a.addProperty("HASMETRICS", recorded);
                a.addProperty("CHECKEDIN", visit.get("SignedIn").getAsBoolean());
                a.addProperty("ISAPPOINTMENT", false);
                a.addProperty("NAME", visit.get("Name").getAsString());
                a.addProperty("STARTDATETIME", visit.get("StartDateTime").getAsString());
                a.addProperty("ENDDATETIME", visit.get("EndDateTime").getAsString());
                out.add(a);
            }
            return new Reply(200, out);
        }
        if (method.equals("GET")
                && (m = Requests.match("/metrics/profiles/([^/]+)/appointments/(\\d+)/activity", path)) != null) {
            String client = Requests.decode(m.group(1)), appointment = m.group(2);
            String site = Requests.first(q, "facilityExternalId", "");
            for (JsonElement e : data.getAsJsonArray("metrics")) {
                JsonObject metric = e.getAsJsonObject();
                if (metric.get("clientId").getAsString().equals(client)
                        && metric.get("appointmentId").getAsString().equals(appointment)
                        && metric.get("siteId").getAsString().equals(site)) {
                    return new Reply(200, metric.get("activity"));
                }
            }
            return error(404, "No metrics for appointment " + appointment);
        }
        if (method.equals("GET") && (m = Requests.match("/rest/appointment/(\\d+)", path)) != null) {
            JsonObject appointment = find(data.getAsJsonArray("appointments"), "ID", m.group(1));
            String site = ex.getRequestHeaders().getFirst("SiteId");
            return appointment != null && appointment.get("siteId").getAsString().equals(site)
                    ? new Reply(200, null) : error(403, "Appointment " + m.group(1) + " cannot be booked");
        }
        if (method.equals("POST") && (m = Requests.match("/rest/user/([^/]+)/CancelAppointmentVisit/(\\d+)/", path)) != null) {
            JsonArray appointments = data.getAsJsonArray("appointments");
            JsonObject appointment = find(appointments, "ID", m.group(2));
            if (appointment == null || !appointment.get("userId").getAsString().equals(Requests.decode(m.group(1)))) {
                return error(404, "No appointment " + m.group(2) + " of the user");
            }
            appointments.remove(appointment);
            return new Reply(200, null);
        }
        if (path.startsWith("/SyreNix/syrenix/v1/")) {
            return syreNix(method, path.substring("/SyreNix/syrenix/v1/".length()), q, ex);
        }
        if (path.equals("/rest/user/sites") || path.startsWith("/rest/user/sites/")) {
            return userSites(method, path, q, ex);
        }
        if (method.equals("GET") && (m = Requests.match("/rest/user/([^/]+)/isvisitcancellable/(\\d+)", path)) != null) {
            // The cancel preview: a booked visit can be cancelled; late when it starts within 12 hours.
            JsonObject visit = find(data.getAsJsonArray("visits"), "ID", m.group(2));
            if (visit == null) return error(404, "Visit " + m.group(2) + " not found");
            JsonObject preview = new JsonObject();
            preview.addProperty("IsCancellable", true);
            preview.addProperty("IsLateCancel", java.time.LocalDateTime.parse(visit.get("StartDateTime").getAsString())
                    .isBefore(java.time.LocalDateTime.now().plusHours(12)));
            return new Reply(200, preview);
        }
        if (method.equals("DELETE") && (m = Requests.match("/rest/user/([^/]+)/waitlist/(\\d+)", path)) != null) {
            // Leaving a waitlist: the entry of the user's client (the client with the user's email) goes.
            JsonObject user = find(data.getAsJsonArray("users"), "id", Requests.decode(m.group(1)));
            JsonObject client = user == null ? null : find(data.getAsJsonArray("clients"), "Email", user.get("email").getAsString());
            JsonArray entries = data.getAsJsonArray("waitlistEntries");
            JsonObject entry = find(entries, "ID", m.group(2));
            if (client == null || entry == null || !entry.get("ClientID").getAsString().equals(client.get("ID").getAsString())) {
                return error(404, "No waitlist entry " + m.group(2) + " of the user");
            }
            entries.remove(entry);
            return new Reply(200, null);
        }
        if (method.equals("GET") && (m = Requests.match("/rest/user/([^/]+)", path)) != null) {
            // A user's Connect profile from the stored user: their id, and their email as username.
            JsonObject user = find(data.getAsJsonArray("users"), "id", Requests.decode(m.group(1)));
            if (user == null) return error(404, "No user " + m.group(1));
            JsonObject profile = new JsonObject();
            profile.add("id", user.get("id"));
            profile.add("username", user.get("email"));
            return new Reply(200, profile);
        }
        return error(404, "No endpoint " + method + " " + path);
    }

    /**
     * The signed-in user's sites (the user of the bearer token that the token endpoint issued):
     * GET lists them, DELETE rest/user/sites/{siteId} removes the user's link to that site.
     */
    private Reply userSites(String method, String path, Map<String, List<String>> q, HttpExchange ex) {
        JsonObject user = Requests.signedInUser(data.getAsJsonArray("users"), ex);
        if (user == null) return error(401, "Not signed in");
        String userId = user.get("id").getAsString();
        JsonArray sites = data.getAsJsonArray("userSites");
        Matcher m;
        if (method.equals("GET") && path.equals("/rest/user/sites")) {
            JsonArray list = new JsonArray();
            for (JsonElement e : sites) {
                if (e.getAsJsonObject().get("userId").getAsString().equals(userId)) list.add(e);
            }
            return new Reply(200, list);
        }
        if (method.equals("DELETE") && (m = Requests.match("/rest/user/sites/(\\d+)", path)) != null) {
            for (JsonElement e : sites) {
                JsonObject site = e.getAsJsonObject();
                if (site.get("userId").getAsString().equals(userId)
                        && site.get("siteId").getAsString().equals(m.group(1))) {
                    sites.remove(site);
                    return new Reply(200, null);
                }
            }
            return error(404, "Site " + m.group(1) + " not linked to the user");
        }
        return error(404, "No endpoint " + method + " " + path);
    }

    /**
     * Spot-reservation service (app.syrenix.SyreNixApi): classes with their room layouts, the
     * studio's icons (one page), and reservations of spots that a member makes, moves and confirms.
     * A spot already reserved in the class is refused with the service's problem reply.
     */
    private Reply syreNix(String method, String path, Map<String, List<String>> q, HttpExchange ex)
            throws IOException {
        JsonArray classes = data.getAsJsonArray("syrenixClasses");
        JsonArray reservations = data.getAsJsonArray("reservations");
        Matcher m;
        if (method.equals("GET") && (m = Requests.match("class/([^/]+)", path)) != null) {
            boolean external = Boolean.parseBoolean(Requests.first(q, "isClassExternalId", "false"));
            JsonObject c = find(classes, external ? "externalId" : "id", Requests.decode(m.group(1)));
            if (c == null) return problem(404, "ClassNotFound");
            JsonObject body = new JsonObject();
            body.add("data", c);
            return new Reply(200, body);
        }
        boolean firstPage = Requests.first(q, "pageNumber", Requests.first(q, "PageNumber", "1")).equals("1");
        if (method.equals("GET") && path.equals("icon")) {
            JsonObject body = new JsonObject();
            body.add("icons", firstPage ? data.getAsJsonArray("icons") : new JsonArray());
            return new Reply(200, body);
        }
        if (method.equals("GET") && path.equals("reservation")) {
            List<String> classIds = new ArrayList<>();
            if (q.containsKey("ClassId")) classIds.add(Requests.first(q, "ClassId", ""));
            for (String external : Requests.first(q, "ClassExternalIds", "").split(",")) {
                JsonObject c = find(classes, "externalId", external);
                if (c != null) classIds.add(c.get("id").getAsString());
            }
            String member = Requests.first(q, "MemberExternalId", null);
            JsonArray list = new JsonArray();
            for (JsonElement e : reservations) {
                JsonObject r = e.getAsJsonObject();
                if (firstPage && classIds.contains(r.get("classInstanceId").getAsString())
                        && (member == null || member.equals(r.get("clientId").getAsString()))) list.add(r);
            }
            JsonObject body = new JsonObject();
            body.add("reservations", list);
            return new Reply(200, body);
        }
        if (method.equals("POST") && path.equals("reservation")) {
            JsonObject request = JsonParser.parseString(body(ex)).getAsJsonObject();
            String classId = request.get("classInstanceId").getAsString();
            if (spotTaken(reservations, classId, request.get("spotId").getAsInt(), null)) {
                return problem(409, "SpotNumberIsAlreadyReserved");
            }
            JsonObject r = new JsonObject();
            r.addProperty("id", "r-" + (reservations.size() + 1) + "-" + UUID.randomUUID().toString().substring(0, 8));
            r.addProperty("classInstanceId", classId);
            r.addProperty("clientId", request.get("clientId").getAsString());
            r.addProperty("visitId", request.get("visitId").getAsString());
            JsonObject client = find(data.getAsJsonArray("clients"), "ID", request.get("clientId").getAsString());
            r.addProperty("clientName", client == null ? "" : client.get("FirstName").getAsString() + " " + client.get("LastName").getAsString());
            r.add("spotNumber", spotNumber(request.get("spotId").getAsInt()));
            r.addProperty("isConfirmed", false);
            r.addProperty("creationDate", java.time.Instant.now().toString());
            reservations.add(r);
            return reservationReply(r);
        }
        if ((m = Requests.match("reservation/([^/]+)(/confirm)?", path)) != null) {
            boolean byVisit = Boolean.parseBoolean(Requests.first(q, "isReservationExternalId", "false"));
            JsonObject r = find(reservations, byVisit ? "visitId" : "id", Requests.decode(m.group(1)));
            if (r == null) return problem(404, "ReservationNotFound");
            if (method.equals("GET") && m.group(2) == null) return reservationReply(r);
            if (method.equals("PUT") && m.group(2) != null) {
                if (r.get("isConfirmed").getAsBoolean()) return problem(409, "ReservationHasAlreadyBeenConfirmed");
                r.addProperty("isConfirmed", true);
                // Confirming ties the reservation to the booking's visit, by which it is found later.
                String visit = Requests.first(q, "reservationExternalId", null);
                if (visit != null) r.addProperty("visitId", visit);
                return reservationReply(r);
            }
            if (method.equals("PUT")) {
                int spot = JsonParser.parseString(body(ex)).getAsJsonObject().get("spotId").getAsInt();
                if (spotTaken(reservations, r.get("classInstanceId").getAsString(), spot, r)) {
                    return problem(409, "SpotNumberIsAlreadyReserved");
                }
                r.add("spotNumber", spotNumber(spot));
                return reservationReply(r);
            }
        }
        return error(404, "No endpoint " + method + " SyreNix " + path);
    }

    private static boolean spotTaken(JsonArray reservations, String classId, int spot, JsonObject except) {
        for (JsonElement e : reservations) {
            JsonObject r = e.getAsJsonObject();
            if (r != except && r.get("classInstanceId").getAsString().equals(classId)
                    && r.getAsJsonObject("spotNumber").get("id").getAsInt() == spot) return true;
        }
        return false;
    }

    private static JsonObject spotNumber(int spot) {
        JsonObject n = new JsonObject();
        n.addProperty("id", spot);
        return n;
    }

    private static Reply reservationReply(JsonObject r) {
        JsonObject body = new JsonObject();
        body.add("reservation", r);
        return new Reply(200, body);
    }

    /** The spot-reservation service's error reply: problem details naming the error. */
    private static Reply problem(int code, String error) {
        JsonObject body = new JsonObject();
        body.addProperty("error", error);
        return new Reply(code, body);
    }

    /**
     * OAuth token endpoint: a token for the seeded user's email and password, refresh token or
     * one-time authorization code (AuthorizeHandler), refusal otherwise.
     */
    private Reply token(Map<String, List<String>> form) {
        String grant = Requests.first(form, "grant_type", "");
        JsonObject user = null;
        if (grant.equals("password")) {
            user = find(data.getAsJsonArray("users"), "email", Requests.first(form, "username", ""));
            if (user != null && !user.get("password").getAsString().equals(Requests.first(form, "password", ""))) {
                user = null;
            }
        } else if (grant.equals("client_credentials")) {
            // An anonymous visitor's token: no user, no refresh token.
            JsonObject body = new JsonObject();
            body.addProperty("access_token", "anonymous-" + UUID.randomUUID());
            body.addProperty("token_type", "Bearer");
            body.addProperty("expires_in", 3600);
            return new Reply(200, body);
        } else if (grant.equals("refresh_token")) {
            user = find(data.getAsJsonArray("users"), "refreshToken", Requests.first(form, "refresh_token", ""));
        } else if (grant.equals("authorization_code")) {
            user = find(data.getAsJsonArray("users"), "authCode", Requests.first(form, "code", ""));
            if (user != null) user.remove("authCode");
        }
        // A missing or unknown grant_type also ends here and answers invalid_grant, where OAuth
        // 2.0 answers that case with unsupported_grant_type.
        if (user == null) {
            JsonObject body = new JsonObject();
            body.addProperty("error", "invalid_grant");
            return new Reply(400, body);
        }
        String refresh = UUID.randomUUID().toString();
        user.addProperty("refreshToken", refresh);
        JsonObject body = new JsonObject();
        String access = jwt(user);
        user.addProperty("accessToken", access);
        body.addProperty("access_token", access);
        body.addProperty("token_type", "Bearer");
        body.addProperty("expires_in", 3600);
        body.addProperty("refresh_token", refresh);
        body.addProperty("scope", Requests.first(form, "scope", ""));
        return new Reply(200, body);
    }

    /**
     * An unsigned JSON web token whose claims name the user (the app reads them from the access
     * token); its id makes each token new.
     */
    private static String jwt(JsonObject user) {
        long now = System.currentTimeMillis() / 1000;
        JsonObject claims = new JsonObject();
        claims.addProperty("jti", UUID.randomUUID().toString());
        claims.addProperty("sub", user.get("id").getAsString());
        claims.addProperty("nameid", user.get("email").getAsString());
        claims.addProperty("email", user.get("email").getAsString());
        claims.addProperty("given_name", user.has("firstName") ? user.get("firstName").getAsString() : "");
        claims.addProperty("family_name", user.has("lastName") ? user.get("lastName").getAsString() : "");
        claims.addProperty("legacy_identifier", user.get("id").getAsString());
        claims.addProperty("iss", "stand-in");
        JsonArray audience = new JsonArray();
        audience.add("api");
        claims.add("aud", audience);
        // The JWT standard gives nbf, auth_time and exp as JSON numbers of seconds, but this stub
        // writes them as strings.
        claims.addProperty("nbf", String.valueOf(now));
        claims.addProperty("auth_time", String.valueOf(now));
        claims.addProperty("exp", String.valueOf(now + 3600));
        Base64.Encoder encoder = Base64.getUrlEncoder().withoutPadding();
        // The token has no signature: the header says alg none, and the part after the second dot
        // is empty.
        return encoder.encodeToString("{\"alg\":\"none\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8))
                + "." + encoder.encodeToString(claims.toString().getBytes(StandardCharsets.UTF_8)) + ".";
    }

    private static JsonObject find(JsonArray list, String key, String value) {
        for (JsonElement e : list) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(key) && o.get(key).getAsString().equalsIgnoreCase(value)) return o;
        }
        return null;
    }

    private static String body(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
