/*
 * Supplies only the result element name to NamedResultParser through one shared instance; all
 * other behaviour is inherited.
 */
package app.xml.parsers;

public class GetClientScheduleResponseParser extends NamedResultParser {
    private static final GetClientScheduleResponseParser instance = new GetClientScheduleResponseParser();

    public static GetClientScheduleResponseParser getInstance() {
        return instance;
    }
    @Override
    public String getResultName() {
        return "GetClientScheduleResult";
    }
}
