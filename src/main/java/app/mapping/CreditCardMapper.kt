/*
 * Stores a client's card as a row tagged with the site and client it belongs to. Each card field
 * is renamed to its column, and the card's gateway token and postal code are kept with it.
 */
package app.mapping

import app.entity.CreditCardEntity
import com.weldaza.fma.model.ClientCreditCard

object CreditCardMapper {
    /** A card without an id gets a new row id from the table. */
    fun toEntity(creditCard: ClientCreditCard, siteId: String, clientId: String): CreditCardEntity =
        CreditCardEntity(
            id = creditCard.creditCardId ?: 0,
            siteId = siteId,
            clientId = clientId,
            lastFourDigits = creditCard.lastFour,
            expirationMonth = creditCard.expMonth,
            expirationYear = creditCard.expYear,
            cardholderName = creditCard.cardHolder,
            brand = creditCard.cardType,
            isDefault = creditCard.displayLabel,
            token = creditCard.paymentGatewayToken,
            billingZip = creditCard.postalCode,
        )
}
