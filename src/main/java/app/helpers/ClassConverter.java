/*
 * Converts remote class data into the domain class model, building a FavoriteClass in
 * convertToClassType. That method fills in location, staff, room, status, description, times,
 * counts and visits, and hands the nested objects to the other convert helpers; the location,
 * staff and visit-list helpers return null for null input. Status comes from the waitlist entry if
 * there is one, otherwise from the class state. parseLocale stands apart and splits a hyphenated
 * tag into a Locale.
 */
package app.helpers;

import com.weldaza.fma.core.data.remote.model.Room;
import com.weldaza.fma.core.data.remote.model.Status;
import com.weldaza.fma.model.ClassData;
import com.weldaza.fma.model.ClassDescription;
import com.weldaza.fma.model.WaitlistEntry;
import com.mindbodyonline.domain.ClassTypeObject;
import com.mindbodyonline.domain.FavoriteClass;
import com.mindbodyonline.domain.Location;
import com.mindbodyonline.domain.Staff;
import com.mindbodyonline.domain.Visit;

import datetime.DatePattern;

import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

public class ClassConverter {

    public static ClassTypeObject convertToClassType(ClassData classData) {


        // Always built as a FavoriteClass and returned as its ClassTypeObject supertype.
        final ClassTypeObject classTypeObject = new FavoriteClass();

        // Not guarded, since convertLocation itself returns null for a null location.
        classTypeObject.setLocation(convertLocation(classData.getLocation()));

        if (classData.getStaff() != null) {
            classTypeObject.setStaff(convertStaff(classData.getStaff()));
        }

        if (classData.getResource() != null) {
            // The boxed resource id is narrowed with intValue, so it must not be null here.
            classTypeObject.setRoom(new Room(classData.getResource().getId().intValue(), classData.getResource().getName()));
        }

        final Status status;
        // A waitlist entry takes precedence over the class state: status is then 13, and the
        // waitlist id and position are copied.
        if (classData.getWaitlistEntry() != null) {
            status = new Status(13, "Client on waitlist");
            WaitlistEntry waitlistEntry = classData.getWaitlistEntry();
            classTypeObject.setWaitlistID(waitlistEntry.getID());
            classTypeObject.setWaitlistPosition(waitlistEntry.getPosition());
        } else {
            // Maps the class state to a code and label, e.g. HAS_WAITLIST gives 6 and both
            // NOT_AVAILABLE and CANCELED give 9. A null state throws NullPointerException in the
            // switch.
            switch (classData.getClassState()) {
                case AVAILABLE:
                    status = new Status(1, "Bookable");
                    break;
                case RESERVED:
                    status = new Status(2, "Booked");
                    break;
                case HAS_WAITLIST:
                    status = new Status(6, "Can add to waitlist");
                    break;
                case FULL:
                    status = new Status(5, "Class Full");
                    break;
                case NOT_AVAILABLE:
                case CANCELED:
                    status = new Status(9, "Unavailable");
                    break;
                // Any state not listed above falls back to 11.
                default:
                    status = new Status(11, "Online booking not available");
                    break;
            }
        }

        classTypeObject.setStatus(status);


        ClassDescription classDescription = classData.getClassDescription();
        if (classDescription != null) {
            classTypeObject.setName(classDescription.getName());
            classTypeObject.setDescription(classDescription.getDescription());
            classTypeObject.setClassDescriptionId(classDescription.getId());
        }


        // Times use the 24-hour HH:mm:ss pattern, so 6:30 pm becomes 18:30:00.
        DatePattern timeDf = DateFormats.TIME_24_HOUR;
        String startTime = timeDf.format(classData.getStartDateTime());
        String endTime = timeDf.format(classData.getEndDateTime());

        // The date comes from the start only, with month and day zero-padded to two digits.
        classTypeObject.setDateString(DateFormats.DATE_SHORT_PADDED.format(classData.getStartDateTime()));
        classTypeObject.setStartTimeString(startTime);
        classTypeObject.setEndTimeString(endTime);

        // Null web counts become 0 rather than leaving the fields unset.
        classTypeObject.setCapacity(classData.getWebCapacity() != null ? classData.getWebCapacity() : 0);
        classTypeObject.setNumberRegistered(classData.getWebBooked() != null ? classData.getWebBooked() : 0);

        final Visit[] visits = convertVisits(classData.getVisits());
        classTypeObject.setVisits(visits);


        classTypeObject.setClassTypeId(classData.getClassScheduleId());

        return classTypeObject;
    }

    public static Visit[] convertVisits(List<com.weldaza.fma.model.Visit> visits) {
        // Null gives a null array and an empty list gives a zero-length one; convertVisit expects
        // each element to be non-null.
        final Visit[] convertedVisits = (visits != null ? new Visit[visits.size()] : null);
        if (visits != null) {
            for(int i = 0; i < visits.size(); i++) {
                convertedVisits[i] = convertVisit(visits.get(i));
            }
        }
        return convertedVisits;
    }

    public static Location convertLocation(com.weldaza.fma.model.Location location) {
        if (location == null) {
            return null;
        }

        final Location convertedLocation = new Location();
        convertedLocation.setId(location.getId());
        convertedLocation.setAddress(location.getAddress());
        convertedLocation.setCity(location.getCity());
        convertedLocation.setStateProvCode(location.getStateProvCode());
        convertedLocation.setPostalCode(location.getPostalCode());
        convertedLocation.setLatitude(location.getLatitude());
        convertedLocation.setLongitude(location.getLongitude());

        return convertedLocation;
    }

    public static Staff convertStaff(com.weldaza.fma.model.Staff staff) {
        if (staff == null) {
            return null;
        }

        // Only an explicit true gives male; false and null both give female.
        final String gender = (staff.getMale() != null && staff.getMale() ? "male" : "female");

        return new Staff(staff.getId(), staff.getName(), null, staff.getImageUrl(), staff.getBio(), null, null, gender);
    }

    public static Visit convertVisit(com.weldaza.fma.model.Visit visit) {
        final Visit convertedVisit = new Visit();
        // The same id fills both id fields, narrowed to int.
        convertedVisit.setId((int) visit.getId());
        convertedVisit.setSiteVisitId((int) visit.getId());
        convertedVisit.setSignedIn(visit.getSignedIn());
        return convertedVisit;
    }

    public static Locale parseLocale(String localeStr) {
        if (localeStr == null) {
            return null;
        }
        // Expects language and country joined by a hyphen, e.g. 'en-US' gives language en and
        // country US. Tokens after the second are ignored, and a string with fewer than two tokens
        // makes nextToken throw NoSuchElementException.
        final StringTokenizer tok = new StringTokenizer(localeStr, "-");
        final String language = tok.nextToken();
        final String country = tok.nextToken();
        return new Locale(language, country);
    }
}
