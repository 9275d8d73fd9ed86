/*
 * Loads a single class over SOAP. The class id itself is the request's body parameter, boxed to
 * Long. buildBody turns it and the auth pair into a GetClasses envelope, and a
 * GetClassesResponseParser built with both filter flags set reads the reply.
 */
package app.lorrenor.soap;

import app.pair.LabelPair;
import net.SoapRequest;
import app.xml.parsers.GetClassesResponseParser;
import app.xml.parsers.XmlResponseParser;
import com.android.volley.Response;
import com.weldaza.fma.model.GetClassesResponse;
import params.SoapBodies;

/**
 * SOAP GetClasses for one class by its id (ClassIDs), cancelled classes included.
 */
public class GetClassByIdRequest extends SoapRequest<Long, GetClassesResponse> {

  public GetClassByIdRequest(long classId, final Response.ErrorListener errorListener,
                             final Response.Listener<GetClassesResponse> successListener) {
    super("/0_5/ClassService.asmx", classId, errorListener, successListener);
    // Needs auth, like the appointment calls.
    setAuthRequired(true);
  }

  @Override
  protected XmlResponseParser<GetClassesResponse> getParser() {
    return GetClassesResponseParser.withFilters(true, true);
  }

  @Override
  protected String buildBody(LabelPair auth, Long classId) {
    return SoapBodies.buildGetClassesById(auth, classId);
  }

  @Override
  protected String getSoapAction() {
    return "http://clients.mindbodyonline.com/api/0_5/GetClasses";
  }
}
