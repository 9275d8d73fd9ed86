package com.weldaza.fma.model.views

/** One row of the appointment's reservation details: its title and value, and whether it can be edited. */
data class ReservationCellInfo(
    val title: String,
    val value: String,
    val isEditable: Boolean = false,
)
