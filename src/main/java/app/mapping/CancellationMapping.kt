/*
 * Maps each CancellationRule subtype to the matching Cancellability constant; any subtype not
 * listed falls to UNKNOWN.
 */
package app.mapping

import home.Cancellability
import model.CancellationRule

fun CancellationRule.toCancellability(): Cancellability {
    return when (this) {
        is CancellationRule.Early -> Cancellability.EARLY_CANCELLABLE
        is CancellationRule.Late -> Cancellability.LATE_CANCELLABLE
        is CancellationRule.NotCancellable -> Cancellability.NOT_CANCELLABLE
        else -> Cancellability.UNKNOWN
    }
}
