/*
 * Retrieves the required client fields from the client service, with no inputs beyond auth. The
 * constructor hands an EmptyParams placeholder to the superclass and never sets the auth flag, so
 * it keeps the superclass default. The callback, named cb, receives the parsed response.
 */
package app.lorrenor.soap;

import com.android.volley.Response;
import com.weldaza.fma.model.GetRequiredClientFieldsResponse;

import params.SoapBodies;
import net.SoapRequest;
import app.pair.LabelPair;
import parsers.GetRequiredClientFieldsResponseParser;
import app.xml.parsers.XmlResponseParser;

public class GetRequiredClientFieldsRequest extends
    SoapRequest<SoapBodies.EmptyParams, GetRequiredClientFieldsResponse> {

  public GetRequiredClientFieldsRequest(Response.ErrorListener errorListener, Response.Listener<GetRequiredClientFieldsResponse> cb) {
    super("/0_5/ClientService.asmx", 
            SoapBodies.EmptyParams.create(),
            errorListener,
        cb);

  }

  @Override
  protected XmlResponseParser<GetRequiredClientFieldsResponse> getParser() {
    return GetRequiredClientFieldsResponseParser.getInstance();
  }

  @Override
  protected String buildBody(LabelPair auth, SoapBodies.EmptyParams bodyParams) {
    // The params argument is ignored, and only auth reaches the builder.
    return SoapBodies.buildGetRequiredClientFields(auth);
  }

  @Override
  protected String getSoapAction() {
    return "http://clients.mindbodyonline.com/api/0_5/GetRequiredClientFields";
  }

}
