/*
 * Turns a ClassDescription XML element into a ClassDescription model by walking its child elements
 * one at a time and copying each recognised one into a field. Nested Program and SessionType
 * elements go to their own parsers on the same pull parser. Each branch must consume its child up
 * to that child's end tag before the loop asks for the next tag. ClassParser and
 * ClassScheduleParser both reach this parser through the shared instance.
 */
package app.xml.parsers;

import com.weldaza.fma.model.ClassDescription;

import org.xmlpull.v1.XmlPullParser;

public class ClassDescriptionParser extends BaseXmlParser<ClassDescription> {

    private final static ClassDescriptionParser instance = new ClassDescriptionParser();

    public static ClassDescriptionParser getInstance() {
        return instance;
    }

    @Override
    public ClassDescription parse(XmlPullParser parser) throws Exception {
        // The null namespace lets the tag match in any namespace, and require throws unless the
        // cursor already sits on this start tag.
        parser.require(XmlPullParser.START_TAG, null, "ClassDescription");

        ClassDescription classDescription = new ClassDescription();
        // nextTag skips whitespace and returns START_TAG for the next child or END_TAG once the
        // element closes, which ends the loop.
        while (parser.nextTag() == XmlPullParser.START_TAG) {
            switch (parser.getName()) {
                case "Prereq":
                    classDescription.setPrereq(readText(parser));
                    break;
                case "LastUpdated":
                    classDescription.setLastUpdated(parseDate(readText(parser)));
                    break;
                case "Description":
                    classDescription.setDescription(readText(parser));
                    break;
                case "ID":
                    classDescription.setId(parseInteger(readText(parser)));
                    break;
                case "Name":
                    classDescription.setName(readText(parser));
                    break;
                case "Notes":
                    classDescription.setNotes(readText(parser));
                    break;
                case "Program":
                    classDescription.setProgram(ProgramParser.getInstance().parse(parser));
                    break;
                case "SessionType":
                    classDescription.setSessionType(SessionTypeParser.getInstance().parse(parser));
                    break;
                // Unrecognised children go to skip, so an unexpected element does not stop the
                // loop.
                default:
                    skip(parser);
            }
        }

        // The loop leaves on an END_TAG, and this check confirms it is the closing
        // ClassDescription tag and not some other one.
        parser.require(XmlPullParser.END_TAG, null, "ClassDescription");
        return classDescription;
    }
}
