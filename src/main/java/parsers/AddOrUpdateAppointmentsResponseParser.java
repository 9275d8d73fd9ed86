/*
 * A stateless shared parser for the AddOrUpdateAppointmentsResult element: createResponse supplies
 * a new AddOrUpdateAppointmentsResponse on each call, and parseElement returns false for every
 * element, so this class sets no field of the response itself.
 */
package parsers;

import com.weldaza.fma.model.AddOrUpdateAppointmentsResponse;

import org.xmlpull.v1.XmlPullParser;

import app.xml.parsers.*;

/**
 * Reads the status of an AddOrUpdateAppointments reply.
 */
public class AddOrUpdateAppointmentsResponseParser extends XmlResponseParser<AddOrUpdateAppointmentsResponse> {
    private static final AddOrUpdateAppointmentsResponseParser instance = new AddOrUpdateAppointmentsResponseParser();

    public static AddOrUpdateAppointmentsResponseParser getInstance() {
        return instance;
    }

    @Override
    protected AddOrUpdateAppointmentsResponse createResponse() {
        return new AddOrUpdateAppointmentsResponse();
    }

    @Override
    public String getResultName() {
        return "AddOrUpdateAppointmentsResult";
    }

    @Override
    protected boolean parseElement(String elementName, AddOrUpdateAppointmentsResponse response, XmlPullParser pullParser) throws Exception {
        // Only the status is read; the booked appointments are not used.
        return false;
    }
}
