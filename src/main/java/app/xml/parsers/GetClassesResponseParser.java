/*
 * Parses the Classes child of a GetClassesResult element into ClassData objects and, when
 * filtering is switched on, removes those that ClassVisibilityChecker excludes before storing the
 * list on a GetClassesResponse.
 */
package app.xml.parsers;

import com.weldaza.fma.model.ClassData;
import com.weldaza.fma.model.GetClassesResponse;

import java.util.Iterator;
import java.util.List;

import filters.ClassVisibilityChecker;

import org.xmlpull.v1.XmlPullParser;

public class GetClassesResponseParser extends XmlResponseParser<GetClassesResponse> {
    private static final GetClassesResponseParser instance = new GetClassesResponseParser();
    /**
     * Both flags live on the single shared instance and keep their last values across parses until
     * withFilters is called again.
     */
    private boolean filterEnabled;
    private boolean filterOption;

    public static GetClassesResponseParser withFilters(boolean filterEnabled, boolean filterOption) {
        instance.filterEnabled = filterEnabled;
        instance.filterOption = filterOption;
        return instance;
    }
    @Override
    protected GetClassesResponse createResponse() {
        return new GetClassesResponse();
    }

    @Override
    public String getResultName() {
        return "GetClassesResult";
    }

    @Override
    protected boolean parseElement(String elementName, GetClassesResponse response, XmlPullParser pullParser) throws Exception {
        boolean success = false;

        if (elementName.equals("Classes")) {
            List<ClassData> classes = ClassParser.listParser().parse(pullParser);
            if (filterEnabled) {
                // Removal goes through the iterator so the list can shrink while it is walked;
                // with five classes of which two are excluded, three are stored.
                Iterator<ClassData> itr = classes.iterator();
                while (itr.hasNext()) {
                    ClassData classData = itr.next();
                    if (ClassVisibilityChecker.shouldExclude(classData, filterOption)) {
                        itr.remove();
                    }
                }
            }
            response.setClasses(classes);
            success = true;
        }

        return success;
    }
}
