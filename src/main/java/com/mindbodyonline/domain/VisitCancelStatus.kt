/*
 * CANCELLED marks a visit that is already cancelled, apart from the three states of a visit still
 * booked.
 */
package com.mindbodyonline.domain

/** Whether a booked visit can still be cancelled, and whether a cancel now is a late one. */
enum class VisitCancelStatus {
    CANCELLABLE,
    CANCELLABLE_LATE,
    NON_CANCELLABLE,
    CANCELLED,
}
