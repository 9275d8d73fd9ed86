/*
 * Turns a stored CreditCardEntity into the ClientCreditCard model, with each entity field filling
 * one card field.
 */
package app.mapping3

import com.weldaza.fma.model.ClientCreditCard
import app.entity.CreditCardEntity

/**
 * Entity fields map onto differently named card fields, for example lastFourDigits to
 * accountNumber and billingZip to billingInfoId.
 */
fun CreditCardEntity.toClientCreditCard(): ClientCreditCard {
    // Besides the KDoc's examples, brand fills typeCode, isDefault fills displayLabel and token
    // fills paymentGatewayToken.
    return ClientCreditCard(
        creditCardId = id,
        accountNumber = lastFourDigits,
        expirationMonth = expirationMonth,
        expirationYear = expirationYear,
        cardholderName = cardholderName,
        typeCode = brand,
        displayLabel = isDefault,
        paymentGatewayToken = token,
        billingInfoId = billingZip,
    )
}
