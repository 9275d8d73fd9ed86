package app.lorrenor.soap;

import com.android.volley.Response;
import com.weldaza.fma.model.GetBookableItemsResponse;
import com.weldaza.fma.model.Staff;

import java.util.Date;
import java.util.List;

import params.SoapBodies;
import net.SoapRequest;
import app.pair.LabelPair;
import app.xml.parsers.GetBookableItemsResponseParser;
import app.xml.parsers.XmlResponseParser;

/**
 * SOAP request for bookable appointment items at a location for given staff and dates.
 */
public class GetBookableItemsRequest extends
        SoapRequest<SoapBodies.GetBookableItemsParams, GetBookableItemsResponse> {

  /**
   * 
   * @param locationId
   * @param staff
   * @param startDate
   * @param endDate
   * @param errorListener a method to handle an error response from the server to a request.
   * @param successListener a method to handle a successful server response to a request.
   */
  public GetBookableItemsRequest(Integer locationId, List<Staff> staff, Date startDate, Date endDate, final Response.ErrorListener errorListener, final Response.Listener<GetBookableItemsResponse> successListener) {
    // Shares AppointmentService with the session-times and appointment requests; only the SOAP
    // action tells them apart.
    super("/0_5/AppointmentService.asmx",
        new SoapBodies.GetBookableItemsParams(locationId, staff, startDate, endDate),
            errorListener,
        successListener);
    // Auth is required, so the body is built with the auth pair.
    setAuthRequired(true);
  }

  @Override
  protected XmlResponseParser<GetBookableItemsResponse> getParser() {
    return GetBookableItemsResponseParser.getInstance();
  }

  @Override
  protected String buildBody(LabelPair auth, SoapBodies.GetBookableItemsParams bodyParams) {
    return SoapBodies.buildGetBookableItems(auth, bodyParams);
    
  }

  @Override
  protected String getSoapAction() {
    // Must match the AppointmentService operation.
    return "http://clients.mindbodyonline.com/api/0_5/GetBookableItems";
  }

}
