/*
 * Adds nothing to ListParser; it parses a container of items with the given item parser.
 */
package app.xml.parsers;

/**
 * The list parser under the name that the Client, Staff, Service, SessionType, ScheduleItem and
 * Time parsers give it.
 */
public class ErrorResponse<T> extends ListParser<T> {
    public ErrorResponse(BaseXmlParser<T> itemParser) {
        super(itemParser);
    }
}
