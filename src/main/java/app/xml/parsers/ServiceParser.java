/*
 * Reads one Service element, or a differently named wrapper chosen by a subclass, into a Service
 * by matching child tag names in an if-else chain. Text fields are kept as read and numeric ones
 * pass through the inherited number helpers, while unmatched or declined tags are skipped. Several
 * tax tags compete for the single tax rate field, so their order in the document decides the
 * stored rate.
 */
package app.xml.parsers;

import com.weldaza.fma.model.Service;

import org.xmlpull.v1.XmlPullParser;

public class ServiceParser extends BaseXmlParser<Service> {
    private static final ServiceParser instance = new ServiceParser();

    public static ErrorResponse<Service> listParser() {
        return new ErrorResponse<>(instance);
    }
    
    protected String elementName() {
        return "Service";
    }

    @Override
    public Service parse(XmlPullParser in) throws Exception {
        String elementName = elementName();
        in.require(XmlPullParser.START_TAG, null, elementName);
        Service service = new Service();
        while (in.nextTag() == XmlPullParser.START_TAG) {
            String name = in.getName();
            if (name.equals("ID")) {
                service.setServiceID(readText(in));
            } else if (name.equals("Price")) {
                service.setPrice(parseDouble(readText(in)));
            } else if (name.equals("OnlinePrice")) {
                service.setOnlinePrice(parseDouble(readText(in)));
            } else if (name.equals("TaxRate")) {
                service.setTaxRate(parseDouble(readText(in)));
            } else if (name.equals("Tax1")) {
                service.setTaxRate(parseDouble(readText(in)));
            } else if (name.equals("Tax2") && service.getTaxRate() <= 0) {
                service.setTaxRate(parseDouble(readText(in)));
            } else if (name.equals("Tax3") && service.getTaxRate() <= 0) {
                service.setTaxRate(parseDouble(readText(in)));
            } else if (name.equals("Tax4") && service.getTaxRate() <= 0) {
                service.setTaxRate(parseDouble(readText(in)));
            } else if (name.equals("Tax5") && service.getTaxRate() <= 0) {
                service.setTaxRate(parseDouble(readText(in)));
            } else if (name.equals("ProductID")) {
                service.setProductID(parseLong(readText(in)));
            } else if (name.equals("CategoryID")) {
                service.setCategoryID(parseLong(readText(in)));
            } else if (name.equals("Name")) {
                service.setName(readText(in));
            } else if (name.equals("Count")) {
                service.setCount(parseInt(readText(in)));
            } else if (name.equals("Description")) {
                service.setDescription(readText(in));
            } else if (name.equals("TypeGroupID")) {
                service.setTypeGroupID(parseLong(readText(in)));
            } else if (name.equals("TypeGroup")) {
                service.setTypeGroup(readText(in));
            } else if (name.equals("TaxIncluded")) {
                // TaxIncluded is stored as a number, not a flag.
                service.setTaxIncluded(parseDouble(readText(in)));
            } else if (name.equals("LocationID")) {
                service.setLocationID(readText(in));
            } else {
                skip(in);
            }
        }
        // Checks that the loop ended on the end tag matching the name read at the start.
        in.require(XmlPullParser.END_TAG, null, elementName);
        return service;
    }
    
}
