package app.model

import com.mindbodyonline.android.api.sales.model.payments.PaymentMethod
import java.math.BigDecimal

/**
 * getBalance may return null, so callers must handle an absent balance.
 */
interface PaymentRepository {
    suspend fun getBalance(): BigDecimal?

    suspend fun isCardSaved(id: Long): Boolean

    suspend fun getPaymentMethods(siteId: Int): List<PaymentMethod>

    /** Removes the stored payment method of this [token] at the site. */
    suspend fun deletePaymentMethod(siteId: Int, token: String)
}
