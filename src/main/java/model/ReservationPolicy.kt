/*
 * A sealed class with a single policy, so every match resolves to Open.
 */
package model

/** How spots of a session are given out; appointments are always open. */
sealed class ReservationPolicy {
    object Open : ReservationPolicy()
}
