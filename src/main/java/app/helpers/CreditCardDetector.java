package app.helpers;

import com.mindbodyonline.domain.checkout.CreditCardType;

/**
 * Matches card-number patterns in a fixed order. The first match wins.
 */
public class CreditCardDetector {
    /**
     * Determines the type of credit card, based on card number only.
     *
     * @param cardNo Only numerical digits. Any delimiter characters removed prior to operation.
     * @param excludeExchange When true, Exchange numbers are not reported as EXCHANGE.
     * @return CreditCardType enumeration resolving card.
     */
    public static CreditCardType detectCardType(String cardNo, boolean excludeExchange) {
        // The Exchange check must come before Visa, because these numbers also start with 4 and
        // fit the Visa pattern.
        if (cardNo.matches("^4036[0-9]{12}(?:[0-9]{3})?$") && !excludeExchange) {
            return CreditCardType.EXCHANGE;
        }
        else if (cardNo.matches("^4[0-9]{15}(?:[0-9]{3})?$")) {
            return CreditCardType.VISA;
        }
        else if (cardNo.matches("^3[47][0-9]{13}$")) {
            return CreditCardType.AMEX;
        }
        else if (cardNo.matches("^5[1-5][0-9]{14}$")) {
            return CreditCardType.MASTERCARD;
        }
        else if (cardNo.matches("^6(?:011|5[0-9]{2})[0-9]{12}$")) {
            return CreditCardType.DISCOVER;
        }
        return CreditCardType.UNKNOWN;
    }
}
