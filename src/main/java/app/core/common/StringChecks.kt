package app.core.common

import java.math.BigDecimal

/**
 * Emptiness checks for values the app shows as text.
 */
object StringChecks {
    /** An amount is empty when there is none or it is zero, as it would show nothing to pay with. */
    fun isEmpty(amount: BigDecimal?): Boolean = amount == null || amount.signum() == 0
}
