/*
 * Asks the site service for the locations. The request carries no inputs beyond auth, so it passes
 * an EmptyParams placeholder and builds the envelope from the auth pair alone.
 */
package app.lorrenor.soap;

import com.android.volley.Response;
import com.weldaza.fma.model.GetLocationsResponse;

import params.SoapBodies;
import net.SoapRequest;
import app.pair.LabelPair;
import parsers.GetLocationsResponseParser;
import app.xml.parsers.XmlResponseParser;

public class GetLocationsRequest extends SoapRequest<SoapBodies.EmptyParams, GetLocationsResponse> {

  /**
   * 
   * @param errorListener
   * @param successListener
   */
  public GetLocationsRequest(final Response.ErrorListener errorListener, final Response.Listener<GetLocationsResponse> successListener) {
    super("/0_5/SiteService.asmx", 
            SoapBodies.EmptyParams.create(),
            errorListener,
        successListener);
    // Sets the auth flag to true. The other EmptyParams requests here never call this and keep the
    // superclass default.
    setAuthRequired(true);
  }

  @Override
  protected XmlResponseParser<GetLocationsResponse> getParser() {
    return GetLocationsResponseParser.getInstance();
  }

  @Override
  protected String buildBody(LabelPair auth, SoapBodies.EmptyParams bodyParams) {
    return SoapBodies.buildGetLocations(auth);
  }

  @Override
  protected String getSoapAction() {
    return "http://clients.mindbodyonline.com/api/0_5/GetLocations";
  }

}
