package app.lorrenor.soap;

import com.android.volley.Response;
import com.weldaza.fma.model.GetStaffResponse;

import java.util.Date;

import params.SoapBodies;
import net.SoapRequest;
import app.pair.LabelPair;
import parsers.GetStaffResponseParser;
import app.xml.parsers.XmlResponseParser;

/**
 * SOAP request for staff from a start date, limited to given staff ids.
 */
public class GetStaffRequest extends
        SoapRequest<SoapBodies.GetStaffParams, GetStaffResponse> {

  /**
   * 
   * @param startDate
   * @param staffIds
   * @param errorListener a method to handle an error response from the server to a request.
   * @param successListener a method to handle a successful server response to a request.
   */
  public GetStaffRequest(Date startDate, String[] staffIds, final Response.ErrorListener errorListener, final Response.Listener<GetStaffResponse> successListener) {
    // No setAuthRequired call, so the base class default applies.
    super("/0_5/StaffService.asmx",
        new SoapBodies.GetStaffParams(startDate, staffIds),
            errorListener,
        successListener);

  }

  @Override
  protected XmlResponseParser<GetStaffResponse> getParser() {
    return GetStaffResponseParser.getInstance();
  }

  @Override
  protected String buildBody(LabelPair auth, SoapBodies.GetStaffParams bodyParams) {
    // Start date and ids come from the params object.
    return SoapBodies.buildGetStaff(auth, bodyParams);
    
  }

  @Override
  protected String getSoapAction() {
    // Must match the StaffService operation.
    return "http://clients.mindbodyonline.com/api/0_5/GetStaff";
  }

}
