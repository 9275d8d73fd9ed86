package app.lorrenor.soap;

import com.android.volley.Response;
import com.weldaza.fma.model.GetClassScheduleResponse;

import java.util.Date;

import params.SoapBodies;
import net.SoapRequest;
import app.pair.LabelPair;
import app.xml.parsers.GetClassScheduleResponseParser;
import app.xml.parsers.XmlResponseParser;

/**
 * SOAP request for class schedules at a location between two dates.
 */
public class GetClassSchedulesRequest extends SoapRequest<SoapBodies.GetClassSchedulesParams, GetClassScheduleResponse> {

  /**
   * 
   * @param locationId
   * @param startDate
   * @param endDate
   * @param errorListener a method to handle an error response from the server to a request.
   * @param successListener a method to handle a successful server response to a request.
   */
  public GetClassSchedulesRequest(Integer locationId, Date startDate, Date endDate, final Response.ErrorListener errorListener, final Response.Listener<GetClassScheduleResponse> successListener) {
    // No setAuthRequired call, so the base class default decides whether auth is sent.
    super("/0_5/ClassService.asmx", 
        new SoapBodies.GetClassSchedulesParams(locationId, startDate, endDate),
            errorListener,
        successListener);
    
  }

  @Override
  protected XmlResponseParser<GetClassScheduleResponse> getParser() {
    return GetClassScheduleResponseParser.getInstance();
  }

  @Override
  protected String buildBody(LabelPair auth, SoapBodies.GetClassSchedulesParams bodyParams) {
    // Location and dates come from the params built in the constructor.
    return SoapBodies.buildGetClassSchedules(auth, bodyParams);
    
  }

  @Override
  protected String getSoapAction() {
    // Must match the ClassService operation.
    return "http://clients.mindbodyonline.com/api/0_5/GetClassSchedules";
  }

}
