// Stand-in for the checkout service (qf.CheckoutApi), a billing service that this build cannot have.
// It takes no payment: every checkout answers unpaid. Only a test's own call to setPaidForTest may
// make it answer paid.
package qf

import androidx.annotation.VisibleForTesting

object CheckoutApi {
    @Volatile
    private var paid = false

    /** Whether checking out the named product went through; always false unless a test set it paid. */
    fun checkout(productName: String?): Boolean = paid

    @VisibleForTesting
    fun setPaidForTest(paid: Boolean) {
        this.paid = paid
    }
}
