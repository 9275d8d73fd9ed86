/*
 * Server stand-in, SOAP side: answers the SOAP calls that the app's requests (app.lorrenor.soap)
 * send to /0_5/<Service>.asmx, in the XML shape that the app's parsers (app.xml.parsers, parsers)
 * read. The operation comes from the SOAPAction header (FunctionDataXml: from FunctionName). Data is
 * held in memory: the store given (StubServer's, seeded from stubs/server/data.json, shared with the
 * REST side), which AddClientsToClasses (a visit, or with Waitlist an entry of waitlistEntries on a
 * full class that has a waitlist), AddOrUpdateAppointments, AddOrUpdateClients and
 * UpdateClientVisits change. A class lists the signed-in client's visits and waitlist entry. Each call
 * is answered for the client record of the user whose token the Authorization header carries, at the
 * site that the request's credentials name, or a booking's class is held at (userSites'
 * siteClientId); with no signed-in user (or none of theirs there), for the first client. StubServer mounts it under /0_5/.
 * A class also tells whether the client must pay to book it (no active pass of its program, ProgramID, at its site).
 */
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the SOAP body, takes the operation after the last slash of SOAPAction with quotes
 * stripped, and, holding the shared store's lock, resolves the answering client before dispatching
 * to answer or functionData. Request values are pulled out by a regex on element names, and
 * replies are built as strings from the stored JSON fields. An unknown operation comes back null
 * and becomes a SOAP fault with status 500. Visits, waitlist entries and appointments all take
 * their IDs from one counter that starts at 50000.
 */
public class SoapHandler implements HttpHandler {
    private final JsonObject data;
    private int nextId = 50000;

    public SoapHandler(JsonObject data) {
        this.data = data;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String action = String.valueOf(ex.getRequestHeaders().getFirst("SOAPAction"));
        String op = action.substring(action.lastIndexOf('/') + 1).replace("\"", "");
        String reply;
        int code = 200;
        synchronized (data) {
            JsonObject me = signedIn(Requests.signedInUser(data.getAsJsonArray("users"), ex), siteOf(body));
            reply = "FunctionDataXml".equals(op) ? functionData(first(body, "FunctionName"), body) : answer(op, body, me);
        }
        if (reply == null) {
            code = 500;
            reply = envelope("<soap:Fault><faultcode>soap:Client</faultcode><faultstring>Unknown operation "
                    + esc(op) + "</faultstring></soap:Fault>");
        }
        Requests.send(ex, code, "text/xml; charset=utf-8", reply);
    }

    private String answer(String op, String body, JsonObject me) {
        String client = me.get("ID").getAsString();
        switch (op) {
            case "GetLocations":
                return result(op, wrap("Locations", "Location", arr("locations"), null));
            case "GetStaff":
                return result(op, wrap("StaffMembers", "Staff", arr("staff"), null));
            case "GetClientReferralTypes":
                return result(op, strings("ReferralTypes", arr("referralTypes")));
            case "GetRequiredClientFields":
                return result(op, strings("RequiredClientFields", arr("requiredClientFields")));
            case "GetServices":
                return result(op, wrap("Services", "Service", arr("services"), null));
            // Both operations ignore the request's search text and client IDs and answer only the
            // resolved client, where a live service would answer the clients that the request asks
            // for.
            case "GetClients":
            case "GetClientAccountBalances":
                return result(op, wrap("Clients", "Client", List.of(me), null));
            case "GetClasses": {
                // The request's own location and start (after the credentials, which name a location too)
                String request = body.contains("</SourceCredentials>") ? body.substring(body.indexOf("</SourceCredentials>")) : body;
                String location = first(request, "LocationID");
                String start = first(request, "StartDate");
                List<String> ids = all(body, "int");
                List<JsonObject> classes = new ArrayList<>();
                for (JsonObject c : arr("classes")) {
                    // Asked by ClassIDs: those classes, wherever they are
                    if (!ids.isEmpty() ? ids.contains(text(c, "ID")) : (location == null || location.equals(text(c, "LocationID")))
                            && (start == null || text(c, "StartDateTime").compareTo(start) >= 0)) {
                        classes.add(c);
                    }
                }
                return result(op, classesXml(classes, client));
            }
            // These four operations always answer an empty list, whatever the request names, where
            // a live service would list the site's schedules, enrollments, session times or
            // bookable items.
            case "GetClassSchedules":
            case "GetEnrollments":
                return result(op, "<" + (op.equals("GetEnrollments") ? "Enrollments" : "ClassSchedules") + "/>");
            case "GetActiveSessionTimes":
                return result(op, "<Times/>");
            case "GetBookableItems":
                return result(op, "<ScheduleItems/>");
            case "GetClientSchedule":
                return result(op, visitsXml(client));
            case "AddClientsToClasses": {
                List<JsonObject> booked = new ArrayList<>();
                boolean waitlist = "true".equals(first(body, "Waitlist"));
                for (String id : all(body, "int")) {
                    JsonObject c = find("classes", id);
                    if (c == null) {
                        return failure(op, 404, "Class " + id + " not found");
                    }
                    // A full class takes no booking; with Waitlist, a full class with a waitlist takes an entry on it.
                    boolean full = Integer.parseInt(text(c, "WebBooked")) >= Integer.parseInt(text(c, "WebCapacity"));
                    if (full && !waitlist) {
                        return failure(op, 409, "Class " + id + " is full");
                    }
                    if (waitlist) {
                        if (!full || !"true".equals(text(c, "IsWaitlistAvailable"))) {
                            return failure(op, 409, "Class " + id + " takes no waitlist entry");
                        }
                        JsonObject entry = new JsonObject();
                        entry.addProperty("ID", String.valueOf(nextId++));
                        entry.addProperty("ClientID", client);
                        entry.addProperty("ClassID", id);
                        entry.addProperty("Position", String.valueOf(waitlistOf(id, null).size() + 1));
                        data.getAsJsonArray("waitlistEntries").add(entry);
                        booked.add(c);
                        continue;
                    }
                    JsonObject visit = new JsonObject();
                    visit.addProperty("ID", String.valueOf(nextId++));
                    visit.addProperty("ClassID", id);
                    visit.addProperty("ClientID", client);
                    for (String f : new String[]{"Name", "StartDateTime", "EndDateTime"}) {
                        visit.addProperty(f, text(c, f));
                    }
                    visit.addProperty("SignedIn", "false");
                    data.getAsJsonArray("visits").add(visit);
                    c.addProperty("TotalBooked", Integer.parseInt(text(c, "TotalBooked")) + 1);
                    c.addProperty("WebBooked", Integer.parseInt(text(c, "WebBooked")) + 1);
                    booked.add(c);
                }
                return result(op, classesXml(booked, client));
            }
            case "AddOrUpdateAppointments": {
                // A new appointment (no ID of its own, a session type): stored for the signed-in client.
                String start = first(body, "StartDateTime");
                if (body.contains("<SessionType>") && start != null) {
                    JsonObject appointment = new JsonObject();
                    appointment.addProperty("ID", String.valueOf(nextId++));
                    appointment.addProperty("ClientID", client);
                    appointment.addProperty("SessionTypeID", first(body.substring(body.indexOf("<SessionType>")), "ID"));
                    appointment.addProperty("StaffID", first(body.substring(body.indexOf("<Staff>")), "ID"));
                    appointment.addProperty("StartDateTime", start);
                    appointment.addProperty("EndDateTime", first(body, "EndDateTime"));
                    data.getAsJsonArray("appointments").add(appointment);
                    return result(op, "<Appointments>" + wrap(null, "Appointment", List.of(appointment), null) + "</Appointments>");
                }
                // A request that carries an ID, for an existing appointment, changes nothing in
                // the store and answers an empty Appointments list, where a live service would
                // apply the update.
                return first(body, "ID") == null ? failure(op, 400, "No appointment") : result(op, "<Appointments/>");
            }
            case "GetAppointment": {
                // A booked appointment with its session type, staff and location; the cancel answer as
                // the REST preview gives it (late within 12 hours of the start).
                JsonObject a = find("appointments", first(body, "AppointmentID"));
                if (a == null) {
                    return failure(op, 404, "Appointment not found");
                }
                boolean late = java.time.LocalDateTime.parse(text(a, "StartDateTime"))
                        .isBefore(java.time.LocalDateTime.now().plusHours(12));
                StringBuilder sb = new StringBuilder("<Appointment>")
                        .append(fields(a, "userId", "siteId", "ClientID", "SessionTypeID", "StaffID", "LocationID"))
                        .append("<IsCancellable>true</IsCancellable><IsLateCancel>").append(late).append("</IsLateCancel>");
                String[][] parts = {{"sessionTypes", "SessionTypeID", "SessionType"}, {"staff", "StaffID", "Staff"}, {"locations", "LocationID", "Location"}};
                for (String[] part : parts) {
                    JsonObject o = a.has(part[1]) ? find(part[0], text(a, part[1])) : null;
                    if (o != null) {
                        sb.append(wrap(null, part[2], List.of(o), null));
                    }
                }
                return result(op, sb.append("</Appointment>").toString());
            }
            case "AddOrUpdateClients": {
                for (String f : new String[]{"FirstName", "LastName", "Email", "MobilePhone", "AddressLine1", "City", "State", "PostalCode"}) {
                    String value = first(body, f);
                    if (value != null) {
                        me.addProperty(f, value);
                    }
                }
                return result("AddOrUpdateClients", wrap("Clients", "Client", List.of(me), null));
            }
            case "UpdateClientVisits": {
                JsonObject visit = find("visits", first(body, "ID"));
                if (visit == null) {
                    return failure(op, 404, "Visit not found");
                }
                visit.addProperty("SignedIn", first(body, "SignedIn"));
                return result(op, wrap("Visits", "Visit", List.of(visit), null));
            }
            default:
                return null;
        }
    }

    private String functionData(String function, String body) {
        String rows;
        if ("GetServicesForClient".equals(function)) {
            rows = wrap("Results", "Row", arr("services"), null);
        } else if ("GetSessionTypes".equals(function)) {
            String program = first(body, "ProgramID");
            List<JsonObject> types = new ArrayList<>();
            for (JsonObject t : arr("sessionTypes")) {
                if (program == null || program.equals(text(t, "ProgramID"))) {
                    types.add(t);
                }
            }
            rows = wrap("Results", "Row", types, null);
        } else if ("GetLocationMboSettings".equals(function)) {
            rows = wrap("Results", "Row", List.of(data.getAsJsonObject("mboSettings")), null);
        } else if ("GetStudioBillingInfoRequired".equals(function)) {
            rows = "<Results><Row><BillingInfoRequired>" + data.get("billingInfoRequired").getAsBoolean()
                    + "</BillingInfoRequired></Row></Results>";
        } else {
            return null;
        }
        return result("FunctionDataXml", rows);
    }

    private String classesXml(List<JsonObject> classes, String client) {
        StringBuilder sb = new StringBuilder("<Classes>");
        for (JsonObject c : classes) {
            boolean enrolled = !visitsOf(c, client).isEmpty();
            // IsAvailable is always true here, even for a full class.
            sb.append("<Class>").append(fields(c, "Name", "Description", "LocationID", "StaffID", "ProgramID"))
                    .append("<IsAvailable>true</IsAvailable><IsEnrolled>").append(enrolled).append("</IsEnrolled>")
                    .append("<IsPaymentRequired>").append(paymentRequired(c, client)).append("</IsPaymentRequired>")
                    .append(wrap("Visits", "Visit", visitsOf(c, client), "ClientID"))
                    .append(wrap(null, "WaitlistEntry", waitlistOf(text(c, "ID"), client), "ClassID"))
                    .append("<ClassDescription><Name>").append(esc(text(c, "Name"))).append("</Name>")
                    .append(c.has("Description") ? "<Description>" + esc(text(c, "Description")) + "</Description>" : "")
                    .append(c.has("ProgramID") ? "<Program><ID>" + text(c, "ProgramID") + "</ID></Program>" : "")
                    .append("</ClassDescription>")
                    .append(wrap(null, "Location", List.of(find("locations", text(c, "LocationID"))), null))
                    .append(wrap(null, "Staff", List.of(find("staff", text(c, "StaffID"))), null))
                    .append("</Class>");
        }
        return sb.append("</Classes>").toString();
    }

    /**
     * Whether the client holds no pass that pays for the class: a class of a program (ProgramID) is
     * paid by an active pass of that program at its site, of the user whose client at that site the
     * client is (userSites); a class of no program takes no pass.
     */
    private boolean paymentRequired(JsonObject c, String client) {
        if (!c.has("ProgramID")) {
            return false;
        }
        String site = text(find("locations", text(c, "LocationID")), "SiteID");
        for (JsonObject userSite : arr("userSites")) {
            if (client.equals(text(userSite, "siteClientId")) && site.equals(text(userSite, "siteId"))) {
                for (JsonObject pass : arr("passes")) {
                    if (text(userSite, "userId").equals(text(pass, "UserId")) && site.equals(text(pass, "SiteId"))
                            && "active".equals(text(pass, "Type")) && text(c, "ProgramID").equals(text(pass, "ProgramID"))) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /** The client's visits of the class (of its occurrence: the same start). */
    private List<JsonObject> visitsOf(JsonObject c, String client) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject v : arr("visits")) {
            if (text(c, "ID").equals(text(v, "ClassID")) && client.equals(text(v, "ClientID"))
                    && text(c, "StartDateTime").equals(text(v, "StartDateTime"))) {
                found.add(v);
            }
        }
        return found;
    }

    /** The class's waitlist entries (waitlistEntries), of the client only when one is given. */
    private List<JsonObject> waitlistOf(String classId, String client) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject e : data.has("waitlistEntries") ? arr("waitlistEntries") : List.<JsonObject>of()) {
            if (classId.equals(text(e, "ClassID")) && (client == null || client.equals(text(e, "ClientID")))) {
                found.add(e);
            }
        }
        return found;
    }

    private String visitsXml(String client) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject v : arr("visits")) {
            if (client.equals(text(v, "ClientID"))) {
                mine.add(v);
            }
        }
        return wrap("Visits", "Visit", mine, "ClientID");
    }

    private String result(String op, String content) {
        return envelope("<" + op + "Response xmlns=\"http://clients.mindbodyonline.com/api/0_5\"><" + op + "Result>"
                + "<Status>Success</Status><ErrorCode>200</ErrorCode>" + content + "</" + op + "Result></" + op + "Response>");
    }

    private String failure(String op, int code, String message) {
        return envelope("<" + op + "Response><" + op + "Result><Status>Failed</Status><ErrorCode>" + code
                + "</ErrorCode><Message>" + esc(message) + "</Message></" + op + "Result></" + op + "Response>");
    }

    private static String envelope(String content) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soap:Body>" + content + "</soap:Body></soap:Envelope>";
    }

    /** Each item as an element of its fields, inside the container (none: no container). */
    private static String wrap(String container, String item, List<JsonObject> items, String leaveOut) {
        StringBuilder sb = new StringBuilder(container == null ? "" : "<" + container + ">");
        for (JsonObject o : items) {
            if (o != null) {
                sb.append('<').append(item).append('>').append(fields(o, leaveOut)).append("</").append(item).append('>');
            }
        }
        return sb.append(container == null ? "" : "</" + container + ">").toString();
    }

    private static String fields(JsonObject o, String... leaveOut) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            if (!java.util.Arrays.asList(leaveOut).contains(e.getKey())) {
                sb.append('<').append(e.getKey()).append('>').append(esc(e.getValue().getAsString()))
                        .append("</").append(e.getKey()).append('>');
            }
        }
        return sb.toString();
    }

    private static String strings(String container, List<JsonObject> items) {
        StringBuilder sb = new StringBuilder("<" + container + ">");
        for (JsonObject o : items) {
            sb.append(fields(o));
        }
        return sb.append("</").append(container).append('>').toString();
    }

    private List<JsonObject> arr(String key) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray(key)) {
            list.add(e.isJsonObject() ? e.getAsJsonObject() : wrapText(e.getAsString()));
        }
        return list;
    }

    private static JsonObject wrapText(String value) {
        JsonObject o = new JsonObject();
        o.addProperty("string", value);
        return o;
    }

    /** The site that the request's credentials name; without them (AddClientsToClasses), that of its first class's location. */
    private String siteOf(String body) {
        JsonObject c = find("classes", String.valueOf(first(body, "int")));
        JsonObject location = c == null ? null : find("locations", text(c, "LocationID"));
        return first(body, "SiteID") != null || location == null ? first(body, "SiteID") : text(location, "SiteID");
    }

    /** The client record of [user] at the site (userSites); with no user, or none of theirs there, the first client. */
    private JsonObject signedIn(JsonObject user, String siteId) {
        for (JsonObject site : user == null ? List.<JsonObject>of() : arr("userSites")) {
            JsonObject client = text(site, "userId").equals(text(user, "id")) && text(site, "siteId").equals(siteId)
                    ? find("clients", text(site, "siteClientId")) : null;
            if (client != null) {
                return client;
            }
        }
        return data.getAsJsonArray("clients").get(0).getAsJsonObject();
    }

    private JsonObject find(String key, String id) {
        for (JsonObject o : arr(key)) {
            if (text(o, "ID").equals(id)) {
                return o;
            }
        }
        return null;
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsString() : "";
    }

    private static String first(String xml, String name) {
        List<String> values = all(xml, name);
        return values.isEmpty() ? null : values.get(0);
    }

    private static List<String> all(String xml, String name) {
        List<String> values = new ArrayList<>();
        Matcher m = Pattern.compile("<" + name + ">([^<]*)</" + name + ">").matcher(xml);
        while (m.find()) {
            values.add(m.group(1).replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&amp;", "&"));
        }
        return values;
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
