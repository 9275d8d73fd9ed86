/*
 * Sends one SOAP call to the appointment service to add or update an appointment for a client. The
 * constructor packs the appointment id, client id, e-mail flag and waitlist flag into a params
 * object for the superclass. The three overrides then supply the response parser, the envelope
 * text and the SOAP action URI.
 */
package app.lorrenor.soap;

import com.android.volley.Response;
import com.weldaza.fma.model.AddOrUpdateAppointmentsResponse;

import params.SoapBodies;
import net.SoapRequest;
import app.pair.LabelPair;
import parsers.AddOrUpdateAppointmentsResponseParser;
import app.xml.parsers.XmlResponseParser;

public class AddOrUpdateAppointmentsRequest extends SoapRequest<SoapBodies.AddOrUpdateAppointmentsParams, AddOrUpdateAppointmentsResponse> {

  /**
   *
   * @param successListener a method to handle a successful server response to a request.
   * @param errorListener a method to handle an error response from the server to a request.
   */
  public AddOrUpdateAppointmentsRequest(final Integer appointmentId, final Long clientId,
                                        final Boolean sendEmail, boolean waitlist,
                                        final Response.ErrorListener errorListener,
                                        final Response.Listener<AddOrUpdateAppointmentsResponse> successListener) {
    // appointmentId and clientId are boxed types and are handed to the params object exactly as
    // given, so a null passes through unchanged.
    super("/0_5/AppointmentService.asmx",
            new SoapBodies.AddOrUpdateAppointmentsParams(appointmentId, clientId, sendEmail, waitlist),
            errorListener,
            successListener);

    // This must follow super(...) because Java runs the superclass constructor first. The flag is
    // false here, as in the class and client add-or-update requests.
    setAuthRequired(false);
  }

  @Override
  protected XmlResponseParser<AddOrUpdateAppointmentsResponse> getParser() {
    return AddOrUpdateAppointmentsResponseParser.getInstance();
  }

  @Override
  protected String buildBody(LabelPair auth, SoapBodies.AddOrUpdateAppointmentsParams bodyParams) {
    return SoapBodies.buildAddOrUpdateAppointments(auth, bodyParams);

  }

  @Override
  protected String getSoapAction() {
    return "http://clients.mindbodyonline.com/api/0_5/AddOrUpdateAppointments";
  }

}
