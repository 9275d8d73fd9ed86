/*
 * Reads one SessionType element, or a Row when used through its subclass, into a SessionType with
 * ids and lengths parsed as ints. One shared instance serves both getInstance and listParser.
 */
package app.xml.parsers;

import com.weldaza.fma.model.SessionType;

import org.xmlpull.v1.XmlPullParser;

public class SessionTypeParser extends BaseXmlParser<SessionType> {
    private static final SessionTypeParser instance = new SessionTypeParser();

    public static ErrorResponse<SessionType> listParser() {
        return new ErrorResponse<>(instance);
    }

    public static SessionTypeParser getInstance() {
        return instance;
    }

    /**
     * The name drives both the opening and closing require checks, so overriding it changes which
     * wrapper tag is accepted.
     */
    protected String elementName() {
        return "SessionType";
    }
    
    @Override
    public SessionType parse(XmlPullParser in) throws Exception {
        String elementName = elementName();
        in.require(XmlPullParser.START_TAG, null, elementName);

        String tagName;
        SessionType type = new SessionType();
        while (in.nextTag() == XmlPullParser.START_TAG) {

            tagName = in.getName();
            switch (tagName) {
                // Description and VTDescription fill the same field, so whichever appears later in
                // the element wins.
                case "Description":
                case "VTDescription":
                    type.setDescription(readText(in));
                    break;
                case "ID":
                    type.setId(parseInt(readText(in)));
                    break;
                case "Name":
                    type.setName(readText(in));
                    break;
                case "DefaultTimeLength":
                    type.setDefaultTimeLength(parseInt(readText(in)));
                    break;
                case "ProgramID":
                    type.setProgramID(parseInt(readText(in)));
                    break;
                case "ProgramName":
                    type.setProgramName(readText(in));
                    break;
                // Unknown children are skipped so the next nextTag lands on a sibling or the
                // closing tag.
                default:
                    skip(in);
                    break;
            }
        }
        in.require(XmlPullParser.END_TAG, null, elementName);

        return type;
    }
}
