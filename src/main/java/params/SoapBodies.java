/*
 * Builds each SOAP request body as a string: callers fill one of the nested params holders, and
 * the matching build method assembles its elements with el and list, then wraps them with
 * envelope. Every value passes through el, which drops nulls, formats dates and escapes text, so
 * builders can pass optional fields straight in. Queries run as FunctionDataXml go through
 * functionData instead. The builders keep no state and take the auth pair from the caller, so the
 * same params give the same body.
 */
package params;

import com.weldaza.fma.model.Appointment;
import com.weldaza.fma.model.Client;
import com.weldaza.fma.model.Staff;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.pair.LabelPair;

/**
 * The SOAP envelopes of the requests under app.lorrenor.soap, with the params each is built from.
 * Every body is {@code <Operation><Request>...</Request></Operation>}; the auth pair, when given,
 * goes in as the site (first) and location (second) of the account.
 */
public final class SoapBodies {
    /**
     * Default XML namespace put on every operation element, so all children inherit it.
     */
    private static final String NAMESPACE = "http://clients.mindbodyonline.com/api/0_5";

    /**
     * Only static builders; never instantiated.
     */
    private SoapBodies() {
    }

    /**
     * Marker for operations that need no parameters; create is the only way to get one.
     */
    public static final class EmptyParams {
        private EmptyParams() {
        }

        public static EmptyParams create() {
            return new EmptyParams();
        }
    }

    public static final class AddClientsToClassesParams {
        /**
         * Each id becomes an int element in ClassIDs; null entries are skipped and a null array
         * omits the list.
         */
        final Integer[] classIds;
        final boolean sendEmail;
        final boolean waitlist;

        public AddClientsToClassesParams(Integer[] classIds, boolean sendEmail, boolean waitlist) {
            this.classIds = classIds;
            this.sendEmail = sendEmail;
            this.waitlist = waitlist;
        }
    }

    public static final class AddOrUpdateAppointmentsParams {
        /**
         * Boxed so a null id or client id omits that element; Waitlist is always sent.
         */
        final Integer appointmentId;
        final Long clientId;
        final Boolean sendEmail;
        final boolean waitlist;

        public AddOrUpdateAppointmentsParams(Integer appointmentId, Long clientId, Boolean sendEmail, boolean waitlist) {
            this.appointmentId = appointmentId;
            this.clientId = clientId;
            this.sendEmail = sendEmail;
            this.waitlist = waitlist;
        }
    }

    /** A new appointment: session type, staff and location ids, its times and notes. */
    public static final class AddAppointmentParams {
        /**
         * Each id is sent as text inside its own wrapper element, e.g. staffId goes in Staff under
         * ID.
         */
        final String sessionTypeId;
        final String staffId;
        final String locationId;
        final Date startDateTime;
        final Date endDateTime;
        final String notes;

        public AddAppointmentParams(String sessionTypeId, String staffId, String locationId,
                                    Date startDateTime, Date endDateTime, String notes) {
            this.sessionTypeId = sessionTypeId;
            this.staffId = staffId;
            this.locationId = locationId;
            this.startDateTime = startDateTime;
            this.endDateTime = endDateTime;
            this.notes = notes;
        }
    }

    public static final class GetAppointmentParams {
        final String siteId;
        /**
         * Sent in the AppointmentID element.
         */
        final long visitId;
        final String userId;

        public GetAppointmentParams(String siteId, long visitId, String userId) {
            this.siteId = siteId;
            this.visitId = visitId;
            this.userId = userId;
        }
    }

    public static final class AddOrUpdateClientParams {
        final Client client;
        /**
         * Only the keys are sent, as the Fields list; the map values are not read.
         */
        final Map<String, String> extraFields;

        public AddOrUpdateClientParams(Client client, Map<String, String> extraFields) {
            this.client = client;
            this.extraFields = extraFields;
        }
    }

    /** A location and a date range, shared by several requests. */
    public static class LocationRangeParams {
        /**
         * Null leaves LocationID out, as GetClientScheduleParams does.
         */
        final Integer locationId;
        final Date startDate;
        final Date endDate;

        /**
         * Package-private constructor: only the subclasses below create ranges.
         */
        LocationRangeParams(Integer locationId, Date startDate, Date endDate) {
            this.locationId = locationId;
            this.startDate = startDate;
            this.endDate = endDate;
        }
    }

    public static final class GetActiveSessionTimesParams extends LocationRangeParams {
        public GetActiveSessionTimesParams(Integer locationId, Date startDate, Date endDate) {
            super(locationId, startDate, endDate);
        }
    }

    public static final class GetClassSchedulesParams extends LocationRangeParams {
        public GetClassSchedulesParams(Integer locationId, Date startDate, Date endDate) {
            super(locationId, startDate, endDate);
        }
    }

    public static final class GetBookableItemsParams extends LocationRangeParams {
        /**
         * Only each staff member's id is sent; a null list yields an empty StaffIDs element.
         */
        final List<Staff> staff;

        public GetBookableItemsParams(Integer locationId, List<Staff> staff, Date startDate, Date endDate) {
            super(locationId, startDate, endDate);
            this.staff = staff;
        }
    }

    public static final class GetClassesParams extends LocationRangeParams {
        final boolean includeAll;

        public GetClassesParams(Integer locationId, Date startDate, Date endDate, boolean includeAll) {
            super(locationId, startDate, endDate);
            this.includeAll = includeAll;
        }
    }

    /**
     * Carries nothing; its builder takes only the auth pair.
     */
    public static final class GetClientAccountBalancesParams {
    }

    public static final class GetClientScheduleParams extends LocationRangeParams {
        public GetClientScheduleParams(Date startDate, Date endDate) {
            // No location, so the schedule range is sent with only its dates.
            super(null, startDate, endDate);
        }
    }

    public static final class GetClientsParams {
        final boolean includeRequired;
        final String searchText;

        public GetClientsParams(boolean includeRequired, String searchText) {
            this.includeRequired = includeRequired;
            this.searchText = searchText;
        }
    }

    public static final class GetEnrollmentsParams {
        /**
         * Sent as StartDate, formatted like every other date.
         */
        final Date date;
        final String subscriberId;

        public GetEnrollmentsParams(Date date, String subscriberId) {
            this.date = date;
            this.subscriberId = subscriberId;
        }
    }

    public static final class GetSaleServicesParams {
        final Integer locationId;
        final String[] productIds;
        /**
         * Only the appointment's id is sent, and only when an appointment is given.
         */
        final Appointment appointment;
        /**
         * A zero saleId is treated as unset and omitted.
         */
        final int saleId;

        public GetSaleServicesParams(Integer locationId, String[] productIds, Appointment appointment, int saleId) {
            this.locationId = locationId;
            this.productIds = productIds;
            this.appointment = appointment;
            this.saleId = saleId;
        }
    }

    public static final class GetServicesParams {
        final String clientId;

        public GetServicesParams(String clientId) {
            this.clientId = clientId;
        }
    }

    public static final class GetSessionTypesParams {
        final String programId;

        public GetSessionTypesParams(String programId) {
            this.programId = programId;
        }
    }

    public static final class GetStaffParams {
        final Date startDate;
        /**
         * Each id is written as text inside a long element.
         */
        final String[] staffIds;

        public GetStaffParams(Date startDate, String[] staffIds) {
            this.startDate = startDate;
            this.staffIds = staffIds;
        }
    }

    /**
     * E.g. ids {5, 7} give ClassIDs with two int elements, followed by SendEmail and Waitlist as
     * true or false.
     */
    public static String buildAddClientsToClasses(LabelPair auth, AddClientsToClassesParams p) {
        return envelope("AddClientsToClasses", auth, list("ClassIDs", "int", p.classIds)
                + el("SendEmail", p.sendEmail) + el("Waitlist", p.waitlist));
    }

    /**
     * Updates one existing appointment; null ids drop their ID elements but the Client wrapper is
     * always written.
     */
    public static String buildAddOrUpdateAppointments(LabelPair auth, AddOrUpdateAppointmentsParams p) {
        return envelope("AddOrUpdateAppointments", auth, "<Appointments><Appointment>"
                + el("ID", p.appointmentId) + "<Client>" + el("ID", p.clientId) + "</Client>"
                + "</Appointment></Appointments>" + el("SendEmail", p.sendEmail) + el("Waitlist", p.waitlist));
    }

    /** AddOrUpdateAppointments with one new appointment (no ID) for the signed-in client. */
    public static String buildAddAppointment(LabelPair auth, AddAppointmentParams p) {
        // A null id still leaves its empty SessionType, Staff or Location wrapper in place.
        return envelope("AddOrUpdateAppointments", auth, "<Appointments><Appointment>"
                + "<SessionType>" + el("ID", p.sessionTypeId) + "</SessionType>"
                + "<Staff>" + el("ID", p.staffId) + "</Staff>"
                + "<Location>" + el("ID", p.locationId) + "</Location>"
                + el("StartDateTime", p.startDateTime) + el("EndDateTime", p.endDateTime) + el("Notes", p.notes)
                + "</Appointment></Appointments>");
    }

    public static String buildGetAppointment(LabelPair auth, GetAppointmentParams p) {
        // Three flat elements; any null string among them is simply missing from the request.
        return envelope("GetAppointment", auth, el("SiteID", p.siteId) + el("AppointmentID", p.visitId)
                + el("UserID", p.userId));
    }

    public static String buildAddOrUpdateClient(LabelPair auth, AddOrUpdateClientParams p) {
        Client c = p.client;
        // A null id leaves out ID; every other null field is dropped the same way.
        StringBuilder client = new StringBuilder("<Clients><Client>")
                .append(el("ID", c.getId() != null ? c.getId().getValue() : null))
                .append(el("FirstName", c.getFirstName())).append(el("LastName", c.getLastName()))
                .append(el("Email", c.getEmail())).append(el("MobilePhone", c.getMobilePhone()))
                .append(el("AddressLine1", c.getAddressLine1())).append(el("City", c.getCity()))
                .append(el("State", c.getState())).append(el("PostalCode", c.getPostalCode()));
        // The card block is written only when the client has a card; its fields follow the same
        // null rule.
        if (c.getClientCreditCard() != null) {
            client.append("<ClientCreditCard>")
                    .append(el("CardType", c.getClientCreditCard().getCardType()))
                    .append(el("LastFour", c.getClientCreditCard().getLastFour()))
                    .append(el("CardHolder", c.getClientCreditCard().getCardHolder()))
                    .append(el("ExpMonth", c.getClientCreditCard().getExpMonth()))
                    .append(el("ExpYear", c.getClientCreditCard().getExpYear()))
                    .append(el("PostalCode", c.getClientCreditCard().getPostalCode()))
                    .append("</ClientCreditCard>");
        }
        // Clients is closed before Fields, so the field list sits beside it under Request.
        client.append("</Client></Clients>");
        // The extra fields name the client fields to update.
        if (p.extraFields != null) {
            // Keys come out in the map's own iteration order.
            client.append(list("Fields", "string", p.extraFields.keySet().toArray()));
        }
        // The operation is the plural AddOrUpdateClients, with one client per body.
        return envelope("AddOrUpdateClients", auth, client.toString());
    }

    public static String buildGetActiveSessionTimes(LabelPair auth, GetActiveSessionTimesParams p) {
        return envelope("GetActiveSessionTimes", auth, range(p));
    }

    public static String buildGetBookableItems(LabelPair auth, GetBookableItemsParams p) {
        // A null staff list makes a zero-length array, so StaffIDs is sent empty rather than left
        // out.
        Object[] staffIds = new Object[p.staff != null ? p.staff.size() : 0];
        for (int i = 0; i < staffIds.length; i++) {
            // Whatever getId returns goes in; a null id is skipped by el.
            staffIds[i] = p.staff.get(i).getId();
        }
        return envelope("GetBookableItems", auth, range(p) + list("StaffIDs", "long", staffIds));
    }

    public static String buildGetClassSchedules(LabelPair auth, GetClassSchedulesParams p) {
        return envelope("GetClassSchedules", auth, range(p));
    }

    public static String buildGetClasses(LabelPair auth, GetClassesParams p) {
        // IncludeAll always goes in, as true or false.
        return envelope("GetClasses", auth, range(p) + el("IncludeAll", p.includeAll));
    }

    /** GetClasses for the classes with the given ids, whatever their dates. */
    public static String buildGetClassesById(LabelPair auth, long... classIds) {
        StringBuilder ids = new StringBuilder();
        for (long id : classIds) {
            // Each id becomes an int element; e.g. ids 3 and 9 give two int children of ClassIDs.
            ids.append(el("int", id));
        }
        // No range is sent, so only the ids select classes; with no ids ClassIDs is empty.
        return envelope("GetClasses", auth, "<ClassIDs>" + ids + "</ClassIDs>" + el("IncludeAll", true));
    }

    public static String buildGetClientAccountBalances(LabelPair auth) {
        // An empty content string gives a Request holding only the credentials.
        return envelope("GetClientAccountBalances", auth, "");
    }

    public static String buildGetClientReferralTypes(LabelPair auth) {
        return envelope("GetClientReferralTypes", auth, "");
    }

    public static String buildGetClientSchedule(LabelPair auth, GetClientScheduleParams p) {
        return envelope("GetClientSchedule", auth, range(p));
    }

    public static String buildGetClients(LabelPair auth, GetClientsParams p) {
        // SearchText comes before IncludeRequired; a null search text omits only that element.
        return envelope("GetClients", auth, el("SearchText", p.searchText)
                + el("IncludeRequired", p.includeRequired));
    }

    public static String buildGetEnrollments(LabelPair auth, GetEnrollmentsParams p) {
        // The subscriber id is sent as ClientID.
        return envelope("GetEnrollments", auth, el("StartDate", p.date) + el("ClientID", p.subscriberId));
    }

    public static String buildGetLocations(LabelPair auth) {
        return envelope("GetLocations", auth, "");
    }

    public static String buildGetRequiredClientFields(LabelPair auth) {
        return envelope("GetRequiredClientFields", auth, "");
    }

    public static String buildGetSaleServices(LabelPair auth, GetSaleServicesParams p) {
        // Goes out as the GetServices operation; each optional part drops out when unset.
        return envelope("GetServices", auth, el("LocationID", p.locationId)
                + list("ProductIDs", "string", p.productIds)
                + el("AppointmentID", p.appointment != null ? p.appointment.getId() : null)
                + (p.saleId != 0 ? el("SaleID", p.saleId) : ""));
    }

    public static String buildGetServices(LabelPair auth, GetServicesParams p) {
        // Named as GetServicesForClient inside FunctionDataXml, with ClientID as its one
        // parameter.
        return functionData(auth, "GetServicesForClient", el("ClientID", p.clientId));
    }

    public static String buildGetSessionTypes(LabelPair auth, GetSessionTypesParams p) {
        return functionData(auth, "GetSessionTypes", el("ProgramID", p.programId));
    }

    public static String buildGetStaff(LabelPair auth, GetStaffParams p) {
        // StaffIDs is omitted when staffIds is null, unlike GetBookableItems, which sends it
        // empty.
        return envelope("GetStaff", auth, el("StartDateTime", p.startDate) + list("StaffIDs", "long", p.staffIds));
    }

    public static String buildGetLocationMboSettings(LabelPair auth) {
        // No parameters, so FunctionParams is written empty.
        return functionData(auth, "GetLocationMboSettings", "");
    }

    public static String buildGetStudioBillingInfoRequired(LabelPair auth) {
        return functionData(auth, "GetStudioBillingInfoRequired", "");
    }

    public static String buildUpdateClientVisits(LabelPair auth, Long visitId) {
        // Marks one visit as signed in; a null visitId omits ID but keeps the Visit wrapper.
        return envelope("UpdateClientVisits", auth, "<Visits><Visit>" + el("ID", visitId)
                + el("SignedIn", true) + "</Visit></Visits>");
    }

    /** FunctionDataXml names its query in FunctionName and passes its values as parameters. */
    private static String functionData(LabelPair auth, String function, String parameters) {
        // E.g. function "GetSessionTypes" with one ProgramID parameter gives FunctionName, then
        // FunctionParams holding ProgramID.
        return envelope("FunctionDataXml", auth, el("FunctionName", function)
                + "<FunctionParams>" + parameters + "</FunctionParams>");
    }

    private static String range(LocationRangeParams p) {
        // Each bound is dropped when null, so a range may carry any subset of the three.
        return el("LocationID", p.locationId) + el("StartDate", p.startDate) + el("EndDate", p.endDate);
    }

    private static String envelope(String operation, LabelPair auth, String content) {
        // No pair means no SourceCredentials element at all, not an empty one.
        String credentials = auth == null ? "" : "<SourceCredentials>" + el("SiteID", auth.getFirst())
                + el("LocationID", auth.getSecond()) + "</SourceCredentials>";
        // The operation element takes the namespace as default, and everything goes in one Request
        // child.
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
                + "<" + operation + " xmlns=\"" + NAMESPACE + "\"><Request>" + credentials + content
                + "</Request></" + operation + "></soap:Body></soap:Envelope>";
    }

    /** An element with the value as text; a null value leaves the element out. */
    private static String el(String name, Object value) {
        // This is what lets builders pass optional values without checks of their own.
        if (value == null) {
            return "";
        }
        // Dates use the device's default time zone with no zone offset or milliseconds; other
        // values use String.valueOf, so booleans become true or false.
        String text = value instanceof Date
                ? new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format((Date) value)
                : String.valueOf(value);
        return "<" + name + ">" + escape(text) + "</" + name + ">";
    }

    private static String list(String name, String itemName, Object[] values) {
        // A null array gives nothing, but an empty one still writes the open and close tags.
        if (values == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder("<").append(name).append('>');
        for (Object value : values) {
            // Null items drop out, so {1, null, 2} writes only two item elements.
            sb.append(el(itemName, value));
        }
        return sb.append("</").append(name).append('>').toString();
    }

    private static String escape(String text) {
        // Ampersands go first so entities added by the later replacements are not escaped twice;
        // e.g. a<b&c becomes a&lt;b&amp;c.
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
