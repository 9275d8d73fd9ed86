/*
 * Sends a request for studio billing-info data to the data service, with no inputs beyond auth. It
 * shares the path and the FunctionDataXml action with the location-settings and
 * services-for-client requests. So buildGetStudioBillingInfoRequired alone makes its envelope
 * distinct.
 */
package app.lorrenor.soap;

import com.android.volley.Response;
import com.weldaza.fma.model.GetStudioBillingInfoRequiredResponse;

import params.SoapBodies;
import net.SoapRequest;
import app.pair.LabelPair;
import parsers.GetStudioBillingInfoRequiredResponseParser;
import app.xml.parsers.XmlResponseParser;

public class GetStudioBillingInfoRequiredRequest extends
        SoapRequest<SoapBodies.EmptyParams, GetStudioBillingInfoRequiredResponse> {

  public GetStudioBillingInfoRequiredRequest(final Response.ErrorListener errorListener,
      final Response.Listener<GetStudioBillingInfoRequiredResponse> successListener) {
    super("/0_5/DataService.asmx",
            SoapBodies.EmptyParams.create(),
            errorListener,
        successListener);
    
  }

  @Override
  protected XmlResponseParser<GetStudioBillingInfoRequiredResponse> getParser() {
    return GetStudioBillingInfoRequiredResponseParser.getInstance();
  }

  @Override
  protected String buildBody(LabelPair auth, SoapBodies.EmptyParams bodyParams) {
    // Ignores the EmptyParams argument. To change what is asked, change the builder, not the
    // params.
    return SoapBodies.buildGetStudioBillingInfoRequired(auth);
  }

  @Override
  protected String getSoapAction() {
    return "http://clients.mindbodyonline.com/api/0_5/FunctionDataXml";
  }

}
