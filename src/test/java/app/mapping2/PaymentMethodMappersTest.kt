/*
 * Checks how a sales PaymentMethod becomes a PaymentMethod2 wallet entry. The type string picks
 * the variant, the SourceType extra splits credit cards, and ids are composed from the method's
 * own fields.
 */
package app.mapping2

import com.mindbodyonline.android.api.sales.model.payments.PaymentMethod
import domain.PaymentMethod2
import java.math.BigDecimal
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Test

/** Which wallet kind a sales payment method becomes, and its stable composite id. */
class PaymentMethodMappersTest {

    /**
     * One fixture serves every case: only type, the SourceType entry and balance vary. With no
     * sourceType, the extra map is null.
     */
    private fun method(type: String, sourceType: String? = null, balance: BigDecimal? = null) = PaymentMethod(
        type, "tok-1", "Visa", "1234", Date(1_700_000_000_000), "s-5", "Ann", "gc-9", balance, "b-3",
        sourceType?.let { mapOf("SourceType" to it) },
    )

    @Test
    fun onlySubscriberSourcedCardsAreCreditCardsOtherCardsBankAccounts() {
        val subscriberCard = method("CreditCard", "Subscriber").toPaymentMethodModel()
        val otherCard = method("CreditCard", "Consumer").toPaymentMethodModel() as PaymentMethod2.BankAccountType

        // For both card variants, the composite id joins the last four digits, the brand and the
        // date's epoch milliseconds with underscores.
        assertEquals("1234_Visa_1700000000000", (subscriberCard as PaymentMethod2.CreditCardType2).id)
        assertEquals("1234_Visa_1700000000000", otherCard.id)
        assertEquals("b-3", otherCard.billingInfoItemId)
    }

    @Test
    fun giftCardsAndAccountGetZeroForMissingBalanceUnknownTypesAreOther() {
        val gift = method("GiftCard").toPaymentMethodModel() as PaymentMethod2.GiftCardType
        val account = method("Account", balance = BigDecimal.TEN).toPaymentMethodModel()

        // The gift card id is built from the same two values the model keeps as its last two
        // fields, joined by an underscore, and the null balance becomes zero.
        assertEquals(PaymentMethod2.GiftCardType("s-5_gc-9", BigDecimal.ZERO, "gc-9", "s-5"), gift)
        assertEquals(PaymentMethod2.AccountBalanceType("account", BigDecimal.TEN, "s-5", "Ann"), account)
        assertEquals(PaymentMethod2.OtherPaymentType, method("Voucher").toPaymentMethodModel())
        // Types without a composite rule fall back to the token as their id.
        assertEquals("tok-1", method("Voucher").toCompositeId())
    }
}
