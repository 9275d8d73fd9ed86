/*
 * Reuses ServiceParser's field mapping for service entries wrapped in Row elements, with its own
 * instance behind listParser.
 */
package app.xml.parsers;

import com.weldaza.fma.model.Service;

public class ServiceListParser extends ServiceParser {
    private static final ServiceListParser instance3 = new ServiceListParser();


    public static ErrorResponse<Service> listParser() {
        return new ErrorResponse<>(instance3);
    }
    @Override
    protected String elementName() {
        return "Row";
    }
}
