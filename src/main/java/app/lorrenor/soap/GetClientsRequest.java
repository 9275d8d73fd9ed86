/*
 * Searches clients on the client service, optionally asking for required fields and filtering by
 * search text. All three constructors target the same path and set the auth flag to true. The
 * shortest sends a null search text. The longest also sets addUserHeader, which getHeaders reads
 * to add one entry to the map the superclass returns.
 */
package app.lorrenor.soap;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.weldaza.fma.model.GetClientsResponse;

import java.util.Map;

import app.logging.Logger;
import params.SoapBodies;
import net.SoapRequest;
import app.pair.LabelPair;
import app.xml.parsers.GetClientsResponseParser;
import app.xml.parsers.XmlResponseParser;

public class GetClientsRequest extends SoapRequest<SoapBodies.GetClientsParams, GetClientsResponse> {
  /**
   * Defaults to false, so only the five-argument constructor can turn the extra header on.
   */
  private boolean addUserHeader = false;
  
  /**
   * 
   * @param errorListener
   * @param successListener
   * @param includeRequired
   */
  public GetClientsRequest(final Response.ErrorListener errorListener, 
                           final Response.Listener<GetClientsResponse> successListener, 
                           boolean includeRequired) {
    super("/0_5/ClientService.asmx", 
        new SoapBodies.GetClientsParams(includeRequired, null),
        errorListener,
        successListener);
    setAuthRequired(true);
  }

  // Adds the AddUser header when the request was created with addUserHeader set.
  @Override
  public Map<String, String> getHeaders() throws AuthFailureError {
    // The entry is put into the map the superclass returns, so that map must be mutable or put
    // throws UnsupportedOperationException.
    Map<String, String> headers = super.getHeaders();
    
    if (addUserHeader) {
      headers.put("AddUser", "true");
      // Logs the whole header map at debug level, not only the added entry.
      Logger.debug("Updated Request Headers = \n%s", headers);
    }

    return headers;
  }
  
  @Override
  protected XmlResponseParser<GetClientsResponse> getParser() {
    return GetClientsResponseParser.getInstance();
  }

  @Override
  protected String buildBody(LabelPair auth, SoapBodies.GetClientsParams bodyParams) {
    return SoapBodies.buildGetClients(auth, bodyParams);
  }

  public GetClientsRequest(final Response.ErrorListener errorListener, 
                           final Response.Listener<GetClientsResponse> successListener, 
                           boolean includeRequired, String searchText) {
    super("/0_5/ClientService.asmx", 
        new SoapBodies.GetClientsParams(includeRequired, searchText),
        errorListener,
        successListener);
    setAuthRequired(true);
  }
  
  public GetClientsRequest(final Response.ErrorListener errorListener, 
                           final Response.Listener<GetClientsResponse> successListener, 
                           boolean includeRequired, boolean addUserHeader, String searchText) {
    this(errorListener, successListener, includeRequired, searchText);
    // Java requires the this(...) call to come first, so the assignment follows it. The false
    // initializer has already run inside the delegated constructor, so this value is the one kept.
    this.addUserHeader = addUserHeader;
  }

  @Override
  protected String getSoapAction() {
    return "http://clients.mindbodyonline.com/api/0_5/GetClients";
  }
}
