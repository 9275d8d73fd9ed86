/*
 * Two objects: a slot is either available or reserved, with nothing in between.
 */
package model

/** The state of an appointment slot. */
sealed class SlotState {
    object Available : SlotState()

    object Reserved : SlotState()
}
