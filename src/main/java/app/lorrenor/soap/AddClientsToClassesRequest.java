package app.lorrenor.soap;

import com.android.volley.Response;
import com.weldaza.fma.model.AddClientsToClassesResponse;

import params.SoapBodies;
import net.SoapRequest;
import app.pair.LabelPair;
import parsers.AddClientsToClassesResponseParser;
import app.xml.parsers.XmlResponseParser;

/**
 * SOAP request that adds the client to the given classes; the body is built from the class ids and
 * the email and waitlist flags.
 */
public class AddClientsToClassesRequest extends SoapRequest<SoapBodies.AddClientsToClassesParams, AddClientsToClassesResponse> {

  /**
   * 
   * @param successListener a method to handle a successful server response to a request.
   * @param errorListener a method to handle an error response from the server to a request.
   */
  public AddClientsToClassesRequest(final Integer[] classIds, boolean sendEmail, boolean waitlist, final Response.ErrorListener errorListener, final Response.Listener<AddClientsToClassesResponse> successListener) {
    // The service path is paired with the SOAP action below; changing one without the other sends
    // the action to the wrong endpoint.
    super("/0_5/ClassService.asmx", 
        new SoapBodies.AddClientsToClassesParams(classIds, sendEmail, waitlist),
        errorListener,
        successListener);

    // Auth is switched off for this request, unlike the listing requests that set it true.
    super.setAuthRequired(false);
  }

  @Override
  protected XmlResponseParser<AddClientsToClassesResponse> getParser() {
    return AddClientsToClassesResponseParser.getInstance();
  }

  @Override
  protected String buildBody(LabelPair auth, SoapBodies.AddClientsToClassesParams bodyParams) {
    return SoapBodies.buildAddClientsToClasses(auth, bodyParams);
    
  }

  @Override
  protected String getSoapAction() {
    // Must match the operation name expected by ClassService.
    return "http://clients.mindbodyonline.com/api/0_5/AddClientsToClasses";
  }

}
