package app.lorrenor.soap;

import com.android.volley.Response;
import com.weldaza.fma.model.GetEnrollmentsResponse;

import java.util.Date;

import params.SoapBodies;
import net.SoapRequest;
import app.pair.LabelPair;
import app.xml.parsers.GetEnrollmentsResponseParser;
import app.xml.parsers.XmlResponseParser;

/**
 * SOAP request for enrollments on a date, scoped by subscriber id.
 */
public class GetEnrollmentsRequest extends
        SoapRequest<SoapBodies.GetEnrollmentsParams, GetEnrollmentsResponse> {

  /**
   * 
   * @param date
   * @param subscriberId
   * @param errorListener a method to handle an error response from the server to a request.
   * @param successListener a method to handle a successful server response to a request.
   */
  public GetEnrollmentsRequest(final Date date, String subscriberId, final Response.ErrorListener errorListener, final Response.Listener<GetEnrollmentsResponse> successListener) {
    // Enrollments go through ClassService, like the class requests.
    super("/0_5/ClassService.asmx",
        new SoapBodies.GetEnrollmentsParams(date, subscriberId),
            errorListener,
        successListener);
    // Auth is required for this call.
    setAuthRequired(true);
  }

  @Override
  protected XmlResponseParser<GetEnrollmentsResponse> getParser() {
    return GetEnrollmentsResponseParser.getInstance();
  }

  @Override
  protected String buildBody(LabelPair auth, SoapBodies.GetEnrollmentsParams bodyParams) {
    // Date and subscriber id reach the body through the params object.
    return SoapBodies.buildGetEnrollments(auth, bodyParams);
    
  }

  @Override
  protected String getSoapAction() {
    // Must match the ClassService operation.
    return "http://clients.mindbodyonline.com/api/0_5/GetEnrollments";
  }

}
