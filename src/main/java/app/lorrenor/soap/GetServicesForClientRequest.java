/*
 * Fetches services for one client through the data service's shared FunctionDataXml action. The
 * client id is unwrapped at construction and stored in the params object. buildGetServices then
 * turns that object into the envelope, which is the only part that differs from the other
 * FunctionDataXml requests.
 */
package app.lorrenor.soap;

import com.android.volley.Response;
import com.weldaza.fma.core.domain.SubscriberClientId;
import com.weldaza.fma.model.GetServicesResponse;

import params.SoapBodies;
import net.SoapRequest;
import app.pair.LabelPair;
import parsers.GetServicesResponseParser;
import app.xml.parsers.XmlResponseParser;

public class GetServicesForClientRequest extends
    SoapRequest<SoapBodies.GetServicesParams, GetServicesResponse> {

  /**
   * 
   * @param clientId
   * @param errorListener
   * @param successListener
   */
  public GetServicesForClientRequest(SubscriberClientId clientId, final Response.ErrorListener errorListener, final Response.Listener<GetServicesResponse> successListener) {
    // clientId.getValue() runs here. A null clientId therefore throws NullPointerException while
    // the request is being built, before anything is sent.
    super("/0_5/DataService.asmx", 
        new SoapBodies.GetServicesParams(clientId.getValue()),
            errorListener,
        successListener);
  }

  @Override
  protected XmlResponseParser<GetServicesResponse> getParser() {
    return GetServicesResponseParser.getInstance();
  }

  @Override
  protected String buildBody(LabelPair auth, SoapBodies.GetServicesParams bodyParams) {
    return SoapBodies.buildGetServices(auth, bodyParams);
    
  }

  @Override
  protected String getSoapAction() {
    return "http://clients.mindbodyonline.com/api/0_5/FunctionDataXml";
  }

}
