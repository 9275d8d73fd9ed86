package app.lorrenor.soap;

import com.android.volley.Response;
import com.weldaza.fma.model.GetClassesResponse;

import java.util.Date;

import params.SoapBodies;
import net.SoapRequest;
import app.pair.LabelPair;
import app.xml.parsers.GetClassesResponseParser;
import app.xml.parsers.XmlResponseParser;

/**
 * 
 * SOAP API Request 
 * 
 *
 */
public class GetClassesRequest extends SoapRequest<SoapBodies.GetClassesParams, GetClassesResponse> {
  /**
   * Never reassigned, so the parser always receives true here.
   */
  private boolean showAll = true;
  /**
   * Filtering happens in the parser, not the request body; the body only carries includeAll.
   */
  private boolean showCancelled = false;
  
  /**
   * 
   * @param showCancelled
   * @param includeAll
   * @param startDate
   * @param endDate
   * @param locationId
   * @param errorListener a method to handle an error response from the server to a request.
   * @param successListener a method to handle a successful server response to a request.
   */
  public GetClassesRequest(boolean showCancelled, boolean includeAll, Date startDate, Date endDate, Integer locationId, final Response.ErrorListener errorListener, final Response.Listener<GetClassesResponse> successListener) {
    // showCancelled is not in the params object; it is stored below and only affects parsing.
    super("/0_5/ClassService.asmx", 
        new SoapBodies.GetClassesParams(locationId, startDate, endDate, includeAll),
            errorListener,
        successListener);
    // Set after super, so it is already in place before getParser is called.
    this.showCancelled = showCancelled;
    setAuthRequired(true);
  }

  @Override
  protected XmlResponseParser<GetClassesResponse> getParser() {
    // A fresh filtered parser is built for each call, based on the current flags.
    return GetClassesResponseParser.withFilters(showAll, showCancelled);
  }

  @Override
  protected String buildBody(LabelPair auth, SoapBodies.GetClassesParams bodyParams) {
    return SoapBodies.buildGetClasses(auth, bodyParams);
  }

  @Override
  protected String getSoapAction() {
    return "http://clients.mindbodyonline.com/api/0_5/GetClasses";
  }

}
