package app.lorrenor.soap;

import com.android.volley.Response;
import com.weldaza.fma.model.Appointment;
import com.weldaza.fma.model.GetServicesResponse;

import params.SoapBodies;
import net.SoapRequest;
import app.pair.LabelPair;
import parsers.GetSaleServicesResponseParser;
import app.xml.parsers.XmlResponseParser;

/**
 * SOAP request for services for sale, selected by location, product ids, sale id or appointment.
 */
public class GetSaleServicesRequest
    extends SoapRequest<SoapBodies.GetSaleServicesParams, GetServicesResponse> {

  /**
   * 
   * @param errorListener a method to handle an error response from the server to a request.
   * @param locationId
   * @param successListener a method to handle a successful server response to a request.
   * 
   */
  public GetSaleServicesRequest(Integer locationId, final Response.ErrorListener errorListener,
                                final Response.Listener<GetServicesResponse> successListener) {
    // Each constructor fills one selector and leaves the others null or zero; 0 means no sale id.
    super("/0_5/SaleService.asmx",
        new SoapBodies.GetSaleServicesParams(locationId, null, null, 0),
            errorListener,
        successListener);
  }

  @Override
  protected XmlResponseParser<GetServicesResponse> getParser() {
    // The same parser is used whichever selector was given.
    return GetSaleServicesResponseParser.getInstance();
  }

  @Override
  protected String buildBody(LabelPair auth, SoapBodies.GetSaleServicesParams bodyParams) {
    return SoapBodies.buildGetSaleServices(auth, bodyParams);
  }

  /**
   * @param errorListener a method to handle an error response from the server to a request.
   * @param productIds
   * @param successListener a method to handle a successful server response to a request.
   * 
   */
  public GetSaleServicesRequest(String[] productIds, final Response.ErrorListener errorListener,
                                final Response.Listener<GetServicesResponse> successListener) {
    // Selected by product ids only.
    super("/0_5/SaleService.asmx",
        new SoapBodies.GetSaleServicesParams(null, productIds, null, 0),
        errorListener, successListener);
  }

  public GetSaleServicesRequest(int saleId, final Response.ErrorListener errorListener,
      final Response.Listener<GetServicesResponse> successListener) {
    // Selected by sale id; a sale id of 0 looks the same as no sale id.
    super("/0_5/SaleService.asmx",
        new SoapBodies.GetSaleServicesParams(null, null, null, saleId),
            errorListener,
        successListener);
  }
  
  public GetSaleServicesRequest(Appointment appointment, final Response.ErrorListener errorListener,
      final Response.Listener<GetServicesResponse> successListener) {
    // Selected by appointment, with a sale id of 0.
    super("/0_5/SaleService.asmx",
        new SoapBodies.GetSaleServicesParams(null, null, appointment, 0),
            errorListener,
        successListener);
  }

  @Override
  protected String getSoapAction() {
    // Must match the SaleService operation.
    return "http://clients.mindbodyonline.com/api/0_5/GetServices";
  }

}
