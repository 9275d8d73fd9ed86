package app.lorrenor.soap;

import com.android.volley.Response;
import com.weldaza.fma.model.GetSessionTypesResponse;

import params.SoapBodies;
import net.SoapRequest;
import app.pair.LabelPair;
import parsers.GetSessionTypesResponseParser;
import app.xml.parsers.XmlResponseParser;

/**
 * SOAP request for session types of a program through DataService.
 */
public class GetSessionTypesRequest extends
        SoapRequest<SoapBodies.GetSessionTypesParams, GetSessionTypesResponse> {

  /**
   * 
   * @param programId
   * @param errorListener a method to handle an error response from the server to a request.
   * @param successListener a method to handle a successful server response to a request.
   */
  public GetSessionTypesRequest(String programId, final Response.ErrorListener errorListener, final Response.Listener<GetSessionTypesResponse> successListener) {
    // Uses FunctionDataXml; the program id goes into the body.
    super("/0_5/DataService.asmx",
        new SoapBodies.GetSessionTypesParams(programId),
            errorListener,
        successListener);
    
  }

  @Override
  protected XmlResponseParser<GetSessionTypesResponse> getParser() {
    return GetSessionTypesResponseParser.getInstance();
  }

  @Override
  protected String buildBody(LabelPair auth, SoapBodies.GetSessionTypesParams bodyParams) {
    // Program id comes from the params object.
    return SoapBodies.buildGetSessionTypes(auth, bodyParams);
    
  }

  @Override
  protected String getSoapAction() {
    // Shared action; the parser decides how the result is read.
    return "http://clients.mindbodyonline.com/api/0_5/FunctionDataXml";
  }

}
