/*
 * Reads a FunctionDataXmlResult reply of the billing-info query into client alerts. parseElement
 * hands the Results element to BILLING_ROWS, which reads each Row with the anonymous row parser.
 * The rows that gave no alert are dropped before the list is set on the response. getInstance
 * returns one shared instance.
 */
package parsers;

import com.weldaza.fma.model.ClientAlert;
import com.weldaza.fma.model.GetStudioBillingInfoRequiredResponse;

import java.util.Collections;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

import app.xml.parsers.*;

/**
 * Reads the FunctionDataXml rows of the billing-info query: a row whose BillingInfoRequired is
 * true becomes a MISSING_BILLING_INFO alert.
 */
public class GetStudioBillingInfoRequiredResponseParser extends XmlResponseParser<GetStudioBillingInfoRequiredResponse> {
    private static final GetStudioBillingInfoRequiredResponseParser instance = new GetStudioBillingInfoRequiredResponseParser();

    private static final ListParser<ClientAlert> BILLING_ROWS = new ListParser<>(new BaseXmlParser<ClientAlert>() {
        @Override
        public ClientAlert parse(XmlPullParser in) throws Exception {
            // Each item must start at a Row tag; XmlPullParser.require throws otherwise.
            in.require(XmlPullParser.START_TAG, null, "Row");
            ClientAlert alert = null;
            // Walks the Row's children until its end tag, and children other than
            // BillingInfoRequired are skipped whole. A false value does not clear an alert already
            // set by an earlier true one.
            while (in.nextTag() == XmlPullParser.START_TAG) {
                if (in.getName().equals("BillingInfoRequired")) {
                    if (parseBoolean(readText(in))) {
                        alert = new ClientAlert();
                        alert.setType(ClientAlert.ClientAlertType.MISSING_BILLING_INFO);
                    }
                } else {
                    skip(in);
                }
            }
            // Null when the row has no BillingInfoRequired child or its value is false. For
            // example, three rows holding true, false and no field give one alert once the nulls
            // are removed.
            return alert;
        }
    });

    public static GetStudioBillingInfoRequiredResponseParser getInstance() {
        return instance;
    }

    @Override
    protected GetStudioBillingInfoRequiredResponse createResponse() {
        return new GetStudioBillingInfoRequiredResponse();
    }

    @Override
    public String getResultName() {
        return "FunctionDataXmlResult";
    }

    @Override
    protected boolean parseElement(String elementName, GetStudioBillingInfoRequiredResponse response, XmlPullParser pullParser) throws Exception {
        if (elementName.equals("Results")) {
            List<ClientAlert> alerts = BILLING_ROWS.parse(pullParser);
            // A row whose BillingInfoRequired is false gives no alert.
            alerts.removeAll(Collections.singleton(null));
            response.setClientAlerts(alerts);
            return true;
        }
        return false;
    }
}
