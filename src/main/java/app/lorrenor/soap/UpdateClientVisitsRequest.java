package app.lorrenor.soap;

import com.android.volley.Response;
import com.weldaza.fma.model.UpdateClientVisitsResponse;

import params.SoapBodies;
import net.SoapRequest;
import app.pair.LabelPair;
import app.xml.parsers.UpdateClientVisitsResponseParser;
import app.xml.parsers.XmlResponseParser;

/**
 * SOAP API Request, Method : UpdateClientVisits
 * 
 *
 */
public class UpdateClientVisitsRequest extends SoapRequest<Long, UpdateClientVisitsResponse> {

  /**
   * 
   * @param visitId
   * @param errorListener a method to handle an error response from the server to a request.
   * @param successListener a method to handle a successful server response to a request.
   */
  public UpdateClientVisitsRequest(Long visitId, final Response.ErrorListener errorListener, final Response.Listener<UpdateClientVisitsResponse> successListener) {
    // A bare Long serves as the body params; there is no wrapper type.
    super("/0_5/ClassService.asmx", 
        visitId,
            errorListener,
        successListener);
    // Auth is turned off for this update.
    super.setAuthRequired(false);
  }

  @Override
  protected XmlResponseParser<UpdateClientVisitsResponse> getParser() {
    return UpdateClientVisitsResponseParser.getInstance();
  }

  @Override
  protected String buildBody(LabelPair auth, Long bodyParams) {
    // The visit id goes straight to the body builder.
    return SoapBodies.buildUpdateClientVisits(auth, bodyParams);
  }

  @Override
  protected String getSoapAction() {
    // Must match the ClassService operation.
    return "http://clients.mindbodyonline.com/api/0_5/UpdateClientVisits";
  }

}
