/*
 * Reads one Staff element into a Staff object, mapping names, bio, image URL, a numeric id and the
 * isMale flag, and skipping any other child. A shared instance is exposed both directly and
 * wrapped by listParser.
 */
package app.xml.parsers;

import com.weldaza.fma.model.Staff;

import org.xmlpull.v1.XmlPullParser;

public class StaffParser extends BaseXmlParser<Staff> {
    private static final StaffParser instance = new StaffParser();

    public static ErrorResponse<Staff> listParser() {
        return new ErrorResponse<>(instance);
    }

    public static StaffParser getInstance() {
        return instance;
    }

    @Override
    public Staff parse(XmlPullParser in) throws Exception {
        // tagName is reused for child names, which is why the closing check below names Staff
        // literally.
        String tagName = "Staff";
        in.require(XmlPullParser.START_TAG, null, tagName);
        Staff staff = new Staff();
        while (in.nextTag() == XmlPullParser.START_TAG) {
            tagName = in.getName();
            switch (tagName) {
                case "Name":
                    staff.setName(readText(in));
                    break;
                case "LastName":
                    staff.setLastName(readText(in));
                    break;
                case "Bio":
                    staff.setBio(readText(in));
                    break;
                case "FirstName":
                    staff.setFirstName(readText(in));
                    break;
                case "ID":
                    // The id is parsed as a long, unlike the int ids used for session types and
                    // schedule items.
                    staff.setId(parseLong(readText(in)));
                    break;
                case "ImageURL":
                    staff.setImageUrl(readText(in));
                    break;
                case "isMale":
                    staff.setMale(parseBoolean(readText(in)));
                    break;
                default:
                    skip(in);
                    break;
            }
        }
        in.require(XmlPullParser.END_TAG, null, "Staff");
        return staff;
    }
}
