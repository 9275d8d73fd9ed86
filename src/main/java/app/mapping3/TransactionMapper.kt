/*
 * Builds cancel, refund and payment request objects from a StateNode, each carrying the
 * appointment id as a string.
 */
package app.mapping3

import domain.StateHolder
import domain.StateNode
import domain.Status
import request.CancelAppointmentRequest
import request.PaymentInfo
import request.RefundRequest

fun StateNode.toCharge(): CancelAppointmentRequest {
    return CancelAppointmentRequest(name, appointment.id.toString())
}

fun StateNode.toRefund(): RefundRequest {
    return RefundRequest(
        classId = appointment.id.toString(),
        name = name
    )
}

fun StateNode.toPaymentInfo(): PaymentInfo {
    // Because as? binds tighter than ?:, this reads current() from an ActiveState's status. It
    // throws IllegalStateException unless the state is ActiveState and its current status is
    // StatusActive.
    val value = (state as? StateHolder.ActiveState)
        ?.status?.current()
            as? Status.StatusActive
        ?: throw IllegalStateException()
    return PaymentInfo(
        value = value.value.id,
        classId = appointment.id.toString()
    )
}
