package app.lorrenor.soap;

import com.android.volley.Response;
import com.weldaza.fma.model.AddOrUpdateClientResponse;
import com.weldaza.fma.model.Client;

import java.util.Map;

import params.SoapBodies;
import net.SoapRequest;
import app.pair.LabelPair;
import parsers.AddOrUpdateClientResponseParser;
import app.xml.parsers.XmlResponseParser;

/**
 * SOAP request that sends a client plus any extra field values to be created or updated.
 */
public class AddOrUpdateClientRequest extends SoapRequest<SoapBodies.AddOrUpdateClientParams, AddOrUpdateClientResponse> {

  /**
   * @param mClient
   * @param mExtraFields
   * @param errorListener a method to handle an error response from the server to a request.
   * @param successListener a method to handle a successful server response to a request.
   */
  public AddOrUpdateClientRequest(Client mClient, Map<String, String> mExtraFields, final Response.ErrorListener errorListener, final Response.Listener<AddOrUpdateClientResponse> successListener) {
    // Client and extra fields are wrapped together as one params object and passed unchanged to
    // the body builder.
    super("/0_5/ClientService.asmx", 
        new SoapBodies.AddOrUpdateClientParams(mClient, mExtraFields),
        errorListener,
        successListener);
    // Auth is not required for this call.
    setAuthRequired(false);
  }

  @Override
  protected XmlResponseParser<AddOrUpdateClientResponse> getParser() {
    return AddOrUpdateClientResponseParser.getInstance();
  }

  @Override
  protected String buildBody(LabelPair auth, SoapBodies.AddOrUpdateClientParams bodyParams) {
    return SoapBodies.buildAddOrUpdateClient(auth, bodyParams);
    
  }

  @Override
  protected String getSoapAction() {
    // The action is plural, AddOrUpdateClients, although a single client is sent.
    return "http://clients.mindbodyonline.com/api/0_5/AddOrUpdateClients";
  }

}
