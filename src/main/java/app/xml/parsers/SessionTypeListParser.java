/*
 * Parses session types wrapped in Row elements using SessionTypeParser's field mapping, with a
 * separate shared instance for the list parser.
 */
package app.xml.parsers;

import com.weldaza.fma.model.SessionType;

public class SessionTypeListParser extends SessionTypeParser {
    private static final SessionTypeListParser instance2 = new SessionTypeListParser();


    public static ErrorResponse<SessionType> listParser() {
        return new ErrorResponse<>(instance2);
    }
    @Override
    protected String elementName() {
        return "Row";
    }
}
