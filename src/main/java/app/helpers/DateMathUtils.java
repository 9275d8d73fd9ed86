package app.helpers;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Calendar;

public class DateMathUtils {

    /**
     * Determines whether the given expiry month and year lie in the past.
     *
     * @return true if {expMonth, expYear} has expired; false if not, or if either value is not a number.
     */
    public static boolean isCardExpired(String expMonth, String expYear) {
        try {
            Calendar cal = Calendar.getInstance();
            int currentYear = cal.get(Calendar.YEAR);
            // Calendar.MONTH counts from 0 while expMonth counts from 1. In March, currentMonth is
            // 2, so "02" is expired and "03" is still valid.
            int currentMonth = cal.get(Calendar.MONTH);
            // The year must be given in full, such as "2030". A two-digit year like "30" reads as
            // long past.
            int expirationYear = Integer.parseInt(expYear);

            if (currentYear > expirationYear) {
                return true;
            }

            // A future year returns false without parsing the month.
            if (currentYear == expirationYear) {
                return currentMonth >= Integer.parseInt(expMonth);       
            }
        } catch (NumberFormatException ignored) {}
        return false;
    }

    /**
     * Rounds using the 'Half to Even' strategy.
     *
     * @return correctly rounded value.
     */
    public static double roundHalfEven(double value, int precision) {
        // A negative precision is rejected.
        if (precision < 0) throw new IllegalArgumentException();
        // BigDecimal.valueOf uses the double's shortest decimal text, so 2.5 at precision 0 gives
        // 2.0 and 3.5 gives 4.0.
        return  BigDecimal.valueOf(value).setScale(precision, RoundingMode.HALF_EVEN).doubleValue();
    }

}
