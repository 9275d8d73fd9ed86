/*
 * Requests location settings from the data service with no inputs, using an EmptyParams
 * placeholder. The services-for-client and billing-info requests use the same path and the same
 * FunctionDataXml action. So the envelope from buildGetLocationMboSettings is what sets this call
 * apart from them.
 */
package app.lorrenor.soap;

import com.android.volley.Response;
import com.weldaza.fma.model.GetLocationMBOSettingsResponse;

import params.SoapBodies;
import net.SoapRequest;
import app.pair.LabelPair;
import parsers.GetLocationMboSettingsResponseParser;
import app.xml.parsers.XmlResponseParser;

public class GetLocationMboSettingsRequest extends
    SoapRequest<SoapBodies.EmptyParams, GetLocationMBOSettingsResponse> {

  public GetLocationMboSettingsRequest(final Response.ErrorListener errorListener,
      final Response.Listener<GetLocationMBOSettingsResponse> successListener) {
    super("/0_5/DataService.asmx",
        SoapBodies.EmptyParams.create(),
        errorListener,
        successListener);
  }

  @Override
  protected XmlResponseParser<GetLocationMBOSettingsResponse> getParser() {
    return GetLocationMboSettingsResponseParser.getInstance();
  }

  @Override
  protected String buildBody(LabelPair auth, SoapBodies.EmptyParams bodyParams) {
    // Takes only auth, and the params argument goes unused.
    return SoapBodies.buildGetLocationMboSettings(auth);
  }

  @Override
  protected String getSoapAction() {
    return "http://clients.mindbodyonline.com/api/0_5/FunctionDataXml";
  }

}
