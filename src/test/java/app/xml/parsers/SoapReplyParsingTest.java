/*
 * Feeds hand-built SOAP envelopes to the app's XML response parsers and checks the objects that
 * come back. reply wraps a result element holding a Status, an ErrorCode derived from that status,
 * and the given content. parse then hands the text, with the parser's own parse context, to
 * XmlParsing.parse. The tests cover list items with unknown elements around them, empty lists, the
 * classes parser's filter on cancelled classes, and a failed status with its code and message.
 */
package app.xml.parsers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.weldaza.fma.model.BaseLorreNorResponse;
import com.weldaza.fma.model.ClientAlert;
import com.weldaza.fma.model.GetLocationsResponse;
import com.weldaza.fma.model.UpdateClientVisitsResponse;

import java.io.StringReader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.DefaultContextExtKt;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import org.koin.core.context.GlobalContext;

import parsers.GetLocationsResponseParser;
import parsers.GetSessionTypesResponseParser;
import parsers.GetStudioBillingInfoRequiredResponseParser;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class SoapReplyParsingTest {
    /** The Application starts Koin for each test; the next test starts it again. */
    @After
    public void stopApp() {
        DefaultContextExtKt.stopKoin();
    }

    /**
     * ErrorCode is 200 only for the exact status Success and 404 for anything else, so a Failed
     * reply carries 404. The result element sits inside R, inside the SOAP Body.
     */
    private static String reply(String result, String status, String content) {
        return "<?xml version=\"1.0\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><R><"
                + result + "><Status>" + status + "</Status><ErrorCode>" + ("Success".equals(status) ? 200 : 404)
                + "</ErrorCode>" + content + "</" + result + "></R></soap:Body></soap:Envelope>";
    }

    /**
     * Reads the whole reply from a StringReader. The generic bound ties the result type to the
     * parser's, so callers get GetLocationsResponse and the like without casts.
     */
    private static <T extends BaseLorreNorResponse> T parse(XmlResponseParser<T> parser, String xml) throws Exception {
        return XmlParsing.parse(new StringReader(xml), parser.parseContext(), parser);
    }

    @Test
    public void listRepliesReadTheirItemsAndSkipUnknownElements() throws Exception {
        // Extra, with its nested Deep, and Unknown inside a Location are there to show that
        // elements with no parsing rule are stepped over, children included. The ID and Latitude
        // that follow them are still read.
        GetLocationsResponse locations = parse(GetLocationsResponseParser.getInstance(), reply("GetLocationsResult", "Success",
                "<Extra><Deep/></Extra><Locations><Location><ID>1</ID><Unknown>x</Unknown><Latitude>35.5</Latitude></Location></Locations>"));
        assertTrue(locations.isSuccess());
        assertEquals(Integer.valueOf(1), locations.getLocations().get(0).getId());
        assertEquals(35.5, locations.getLocations().get(0).getLatitude(), 0.0);

        // Session types and billing info both arrive as generic FunctionDataXmlResult rows, and
        // each parser maps the Row fields to its own type.
        assertEquals(60, parse(GetSessionTypesResponseParser.getInstance(), reply("FunctionDataXmlResult", "Success",
                "<Results><Row><ID>7</ID><DefaultTimeLength>60</DefaultTimeLength></Row></Results>"))
                .getSessionTypes().get(0).getDefaultTimeLength());
        // A BillingInfoRequired row of true comes back as a client alert of type
        // MISSING_BILLING_INFO rather than as a boolean.
        assertEquals(ClientAlert.ClientAlertType.MISSING_BILLING_INFO, parse(GetStudioBillingInfoRequiredResponseParser.getInstance(),
                reply("FunctionDataXmlResult", "Success", "<Results><Row><BillingInfoRequired>true</BillingInfoRequired></Row></Results>"))
                .getClientAlerts().get(0).getType());
    }

    @Test
    public void emptyListsAndFilteredClassesGiveEmptyResults() throws Exception {
        assertTrue(parse(GetLocationsResponseParser.getInstance(), reply("GetLocationsResult", "Success", "<Locations/>"))
                .getLocations().isEmpty());
        // Cancelled classes are dropped unless asked for.
        String cancelled = "<Classes><Class><ID>5</ID><IsCanceled>true</IsCanceled></Class></Classes>";
        // withFilters(true, false) drops the class whose IsCanceled is true, leaving an empty
        // list. With the second flag true, the same reply keeps it, giving size 1.
        assertTrue(parse(GetClassesResponseParser.withFilters(true, false), reply("GetClassesResult", "Success", cancelled))
                .getClasses().isEmpty());
        assertEquals(1, parse(GetClassesResponseParser.withFilters(true, true), reply("GetClassesResult", "Success", cancelled))
                .getClasses().size());
    }

    @Test
    public void errorStatusIsReadWithItsCodeAndMessage() throws Exception {
        // A Failed status gives isSuccess false and ErrorCode 404 from reply, and the Message
        // element becomes the message. With no Visits element, the visit list is empty, not null.
        UpdateClientVisitsResponse failed = parse(UpdateClientVisitsResponseParser.getInstance(),
                reply("UpdateClientVisitsResult", "Failed", "<Message>Visit not found</Message>"));
        assertFalse(failed.isSuccess());
        assertEquals(404, failed.getErrorCode());
        assertEquals("Visit not found", failed.getMessage());
        assertTrue(failed.getVisits().isEmpty());
    }
}
