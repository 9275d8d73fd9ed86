/*
 * Reads a Program element, the program nested in a class description, into a Program with an
 * integer ID and a text Name and ScheduleType; other children are skipped.
 */
package app.xml.parsers;

import com.weldaza.fma.model.Program;

import org.xmlpull.v1.XmlPullParser;

public class ProgramParser extends BaseXmlParser<Program> {

    private final static ProgramParser instance = new ProgramParser();

    public static ProgramParser getInstance() {
        return instance;
    }

    @Override
    public Program parse(XmlPullParser parser) throws Exception {
        parser.require(XmlPullParser.START_TAG, null, "Program");

        Program program = new Program();
        while (parser.nextTag() == XmlPullParser.START_TAG) {
            switch (parser.getName()) {
                case "ID":
                    program.setId(parseInteger(readText(parser)));
                    break;
                case "Name":
                    program.setName(readText(parser));
                    break;
                case "ScheduleType":
                    // ScheduleType is kept as raw text and not mapped to any fixed set of values.
                    program.setScheduleType(readText(parser));
                    break;

                default:
                    skip(parser);
            }
        }

        // Confirms the loop stopped on the closing Program tag, so ClassDescriptionParser resumes
        // after this element.
        parser.require(XmlPullParser.END_TAG, null, "Program");
        return program;
    }
}
