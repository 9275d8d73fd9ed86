/*
 * Maps API contract details to a domain Contract, with a missing owner becoming 0 and a missing
 * description becoming empty.
 */
package app.mapping3

import app.api.model.ContractDetails
import domain.CancellabilityStatus
import domain.Contract

fun ContractDetails.toContract(): Contract {
    return Contract(
        contractId = contractId,
        ownerId = ownerId ?: 0L,
        description = description ?: "",
        status = when {
            // The first true flag wins in this order; with none set, the status falls back to
            // EarlyCancellable.
            isEarlyCancellable -> CancellabilityStatus.EarlyCancellable
            isLateCancellable -> CancellabilityStatus.LateCancellable
            isNotCancellable -> CancellabilityStatus.NotCancellable
            else -> CancellabilityStatus.EarlyCancellable
        }
    )
}
