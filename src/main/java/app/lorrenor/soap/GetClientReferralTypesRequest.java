/*
 * Fetches client referral types from the client service. Because the call takes no inputs, it
 * passes an EmptyParams placeholder. The success callback, named cb here, receives the parsed
 * response.
 */
package app.lorrenor.soap;

import com.android.volley.Response;
import com.weldaza.fma.model.GetClientReferralTypesResponse;

import params.SoapBodies;
import net.SoapRequest;
import app.pair.LabelPair;
import app.xml.parsers.GetClientReferralTypesResponseParser;
import app.xml.parsers.XmlResponseParser;

public class GetClientReferralTypesRequest extends
    SoapRequest<SoapBodies.EmptyParams, GetClientReferralTypesResponse> {
  
  public GetClientReferralTypesRequest(final Response.ErrorListener errorListener, final Response.Listener<GetClientReferralTypesResponse> cb) {
    super("/0_5/ClientService.asmx", 
        SoapBodies.EmptyParams.create(),
            errorListener,
        cb);

  }

  @Override
  protected XmlResponseParser<GetClientReferralTypesResponse> getParser() {
    return GetClientReferralTypesResponseParser.getInstance();
  }

  @Override
  protected String buildBody(LabelPair auth, SoapBodies.EmptyParams bodyParams) {
    // Only the auth pair shapes the envelope. The EmptyParams argument exists just to match the
    // superclass signature.
    return SoapBodies.buildGetClientReferralTypes(auth);
  }

  @Override
  protected String getSoapAction() {
    return "http://clients.mindbodyonline.com/api/0_5/GetClientReferralTypes";
  }

}
