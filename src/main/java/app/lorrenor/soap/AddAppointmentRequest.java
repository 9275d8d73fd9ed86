/*
 * Books a new appointment over SOAP. The constructor hands the service path, the booking
 * parameters and both listeners to SoapRequest. The three overrides supply the reply parser, the
 * envelope body and the SOAP action. SoapBodies builds the body from the auth label pair and the
 * parameters, and the shared AddOrUpdateAppointments parser reads the reply.
 */
package app.lorrenor.soap;

import app.pair.LabelPair;
import app.xml.parsers.XmlResponseParser;
import com.android.volley.Response;
import com.weldaza.fma.model.AddOrUpdateAppointmentsResponse;
import net.SoapRequest;
import params.SoapBodies;
import parsers.AddOrUpdateAppointmentsResponseParser;

/**
 * SOAP AddOrUpdateAppointments with a new appointment (no ID) for the signed-in client.
 */
public class AddAppointmentRequest extends SoapRequest<SoapBodies.AddAppointmentParams, AddOrUpdateAppointmentsResponse> {

  public AddAppointmentRequest(SoapBodies.AddAppointmentParams params,
                               final Response.ErrorListener errorListener,
                               final Response.Listener<AddOrUpdateAppointmentsResponse> successListener) {
    super("/0_5/AppointmentService.asmx", params, errorListener, successListener);
    // Flags the request as needing auth, so the body is built with an auth label pair.
    setAuthRequired(true);
  }

  @Override
  protected XmlResponseParser<AddOrUpdateAppointmentsResponse> getParser() {
    return AddOrUpdateAppointmentsResponseParser.getInstance();
  }

  @Override
  protected String buildBody(LabelPair auth, SoapBodies.AddAppointmentParams bodyParams) {
    return SoapBodies.buildAddAppointment(auth, bodyParams);
  }

  @Override
  protected String getSoapAction() {
    return "http://clients.mindbodyonline.com/api/0_5/AddOrUpdateAppointments";
  }
}
