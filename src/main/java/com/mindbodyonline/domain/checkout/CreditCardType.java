/*
 * UNKNOWN is the value for a card whose brand is none of the others.
 */
package com.mindbodyonline.domain.checkout;

/** The card brands that a card number can be told apart by. */
public enum CreditCardType {
    VISA,
    MASTERCARD,
    AMEX,
    DISCOVER,
    EXCHANGE,
    UNKNOWN
}
