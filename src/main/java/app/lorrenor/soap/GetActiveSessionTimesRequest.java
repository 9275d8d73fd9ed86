package app.lorrenor.soap;

import com.android.volley.Response;
import com.weldaza.fma.model.GetActiveSessionTimesResponse;

import java.util.Date;

import params.SoapBodies;
import net.SoapRequest;
import app.pair.LabelPair;
import app.xml.parsers.GetActiveSessionTimesResponseParser;
import app.xml.parsers.XmlResponseParser;

/**
 * SOAP request for active session times at a location within a date range.
 */
public class GetActiveSessionTimesRequest extends
    SoapRequest<SoapBodies.GetActiveSessionTimesParams, GetActiveSessionTimesResponse> {

  /**
   * 
   * @param locationId
   * @param startDate
   * @param endDate
   * @param errorListener a method to handle an error response from the server to a request.
   * @param successListener a method to handle a successful server response to a request.
   */
  public GetActiveSessionTimesRequest(Integer locationId, Date startDate, Date endDate, final Response.ErrorListener errorListener, final Response.Listener<GetActiveSessionTimesResponse> successListener) {
    // No setAuthRequired call follows, so the base class default applies.
    super("/0_5/AppointmentService.asmx", 
        new SoapBodies.GetActiveSessionTimesParams(locationId, startDate, endDate),
            errorListener,
        successListener);
  }

  @Override
  protected XmlResponseParser<GetActiveSessionTimesResponse> getParser() {
    return GetActiveSessionTimesResponseParser.getInstance();
  }

  @Override
  protected String buildBody(LabelPair auth, SoapBodies.GetActiveSessionTimesParams bodyParams) {
    // Location and both dates reach the body through the params object built in the constructor.
    return SoapBodies.buildGetActiveSessionTimes(auth, bodyParams);
    
  }

  @Override
  protected String getSoapAction() {
    // Must match the AppointmentService operation name.
    return "http://clients.mindbodyonline.com/api/0_5/GetActiveSessionTimes";
  }

}
