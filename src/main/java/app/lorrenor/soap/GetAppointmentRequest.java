/*
 * Fetches one appointment over SOAP. The constructor packs the site id, visit id and user id into
 * GetAppointmentParams and passes them, the service path and both listeners to SoapRequest.
 * buildBody turns the auth pair and those parameters into the envelope, getSoapAction names the
 * GetAppointment operation, and the shared GetAppointmentResponseParser reads the reply.
 */
package app.lorrenor.soap;

import app.pair.LabelPair;
import app.xml.parsers.GetAppointmentResponseParser;
import app.xml.parsers.XmlResponseParser;
import com.android.volley.Response;
import com.weldaza.fma.model.GetAppointmentResponse;
import net.SoapRequest;
import params.SoapBodies;

/**
 * SOAP GetAppointment: one booked appointment (a visit) of a site, for the selected user or, when
 * given, a related user.
 */
public class GetAppointmentRequest extends SoapRequest<SoapBodies.GetAppointmentParams, GetAppointmentResponse> {

  public GetAppointmentRequest(String siteId, long visitId, String userId,
                               final Response.ErrorListener errorListener,
                               final Response.Listener<GetAppointmentResponse> successListener) {
    super("/0_5/AppointmentService.asmx", new SoapBodies.GetAppointmentParams(siteId, visitId, userId),
        errorListener, successListener);
    // Needs auth, like the appointment booking call on the same service.
    setAuthRequired(true);
  }

  @Override
  protected XmlResponseParser<GetAppointmentResponse> getParser() {
    return GetAppointmentResponseParser.getInstance();
  }

  @Override
  protected String buildBody(LabelPair auth, SoapBodies.GetAppointmentParams bodyParams) {
    return SoapBodies.buildGetAppointment(auth, bodyParams);
  }

  @Override
  protected String getSoapAction() {
    return "http://clients.mindbodyonline.com/api/0_5/GetAppointment";
  }
}
