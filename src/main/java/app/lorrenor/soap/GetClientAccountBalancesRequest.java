/*
 * Requests client account balances from the client service. The params object is built with no
 * arguments, and buildBody never reads it. The envelope comes from the auth pair alone, so every
 * instance sends the same body for a given auth.
 */
package app.lorrenor.soap;

import com.android.volley.Response;
import com.weldaza.fma.model.GetClientAccountBalancesResponse;

import params.SoapBodies;
import net.SoapRequest;
import app.pair.LabelPair;
import app.xml.parsers.GetClientAccountBalancesResponseParser;
import app.xml.parsers.XmlResponseParser;

public class GetClientAccountBalancesRequest extends
    SoapRequest<SoapBodies.GetClientAccountBalancesParams, GetClientAccountBalancesResponse> {

  public GetClientAccountBalancesRequest(final Response.ErrorListener errorListener, final Response.Listener<GetClientAccountBalancesResponse> successListener) {
    super("/0_5/ClientService.asmx", 
        new SoapBodies.GetClientAccountBalancesParams(),
        errorListener,
        successListener);
    
  }

  @Override
  protected XmlResponseParser<GetClientAccountBalancesResponse> getParser() {
    return GetClientAccountBalancesResponseParser.getInstance();
  }

  @Override
  protected String buildBody(LabelPair auth, SoapBodies.GetClientAccountBalancesParams bodyParams) {
    // bodyParams is ignored, so changing the params class has no effect on the body unless this
    // call starts passing it on.
    return SoapBodies.buildGetClientAccountBalances(auth);
    
  }

  @Override
  protected String getSoapAction() {
    return "http://clients.mindbodyonline.com/api/0_5/GetClientAccountBalances";
  }

}
