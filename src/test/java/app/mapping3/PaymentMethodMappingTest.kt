/*
 * Checks PaymentMethodEntity.toPaymentMethod. The type string picks the variant, and a credit card
 * with a blank description becomes a bank account. The gift card amount is parsed from its text,
 * and an unknown type throws IllegalStateException.
 */
package app.mapping3

import database.PaymentMethodEntity
import domain.PaymentMethod
import java.math.BigDecimal
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The stored payment method's type and description choose the domain type. */
class PaymentMethodMappingTest {

    private fun entity(type: String, description: String) =
        PaymentMethodEntity("pm-1", type, "Visa", "4242", "2030-07", 7L, "gc-9", "12.50", 3, description)

    @Test
    fun cardWithoutDescriptionIsABankAccountAndUnknownTypesThrow() {
        assertTrue(entity("CreditCard", "Mine").toPaymentMethod() is PaymentMethod.CreditCardType)
        // Whitespace counts as blank, and customerId is the 7L passed in the fixture.
        assertEquals(7L, (entity("CreditCard", "  ").toPaymentMethod() as PaymentMethod.BankAccountType).customerId)
        assertEquals(BigDecimal("12.50"), (entity("GiftCard", "").toPaymentMethod() as PaymentMethod.GiftCardType).amount)
        assertTrue(runCatching { entity("Voucher", "").toPaymentMethod() }.exceptionOrNull() is IllegalStateException)
    }
}
