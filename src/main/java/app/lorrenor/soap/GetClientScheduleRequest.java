package app.lorrenor.soap;

import com.android.volley.Response;
import com.weldaza.fma.model.GetVisitsResponse;

import java.util.Date;

import params.SoapBodies;
import net.SoapRequest;
import app.pair.LabelPair;
import app.xml.parsers.GetClientScheduleResponseParser;
import app.xml.parsers.XmlResponseParser;

/**
 * SOAP request for the client's schedule over a date range.
 */
public class GetClientScheduleRequest extends SoapRequest<SoapBodies.GetClientScheduleParams, GetVisitsResponse> {
  
  /**
   * Creates a request to retrieve a Client's schedule for a single date.
   * @param date
   * @param errorListener
   * @param successListener
   */
  public GetClientScheduleRequest(Date date,
                                  final Response.ErrorListener errorListener,
                                  final Response.Listener<GetVisitsResponse> successListener) {
    // A single date is sent as both start and end, so the range covers one day.
    this(date, date, errorListener, successListener);
  }

  @Override
  protected XmlResponseParser<GetVisitsResponse> getParser() {
    return GetClientScheduleResponseParser.getInstance();
  }

  @Override
  protected String buildBody(LabelPair auth, SoapBodies.GetClientScheduleParams bodyParams) {
    // Start and end dates come from the params built in the two-date constructor.
    return SoapBodies.buildGetClientSchedule(auth, bodyParams);
  }

  /**
   * Creates a request to retrieve a Client's schedule between the startDate and endDate specified.
   * @param startDate
   * @param endDate
   * @param errorListener
   * @param successListener
   */
  public GetClientScheduleRequest(Date startDate, Date endDate,
      final Response.ErrorListener errorListener, final Response.Listener<GetVisitsResponse> successListener) {
    // Both constructors end here; no setAuthRequired call, so the base class default applies.
    super(
        "/0_5/ClientService.asmx",
        new SoapBodies.GetClientScheduleParams(startDate, endDate),
        errorListener, successListener);
  }

  @Override
  protected String getSoapAction() {
    // Must match the ClientService operation.
    return "http://clients.mindbodyonline.com/api/0_5/GetClientSchedule";
  }

}
