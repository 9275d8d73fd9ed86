package app.domain

import app.api.model.GymInfo
import app.usecase.GymSettings

/** Reviews are on unless the gym turns off its reviews tab; appointments are booked only when it enables them. */
fun GymInfo.toGymSettings(): GymSettings = GymSettings(
    isEnabled = settings?.disableReviewsTab != true,
    appointmentBookingEnabled = settings?.enableAppointments == true,
)

/** The current settings, read once (the visit lists ask this per list). */
suspend operator fun GetGymSettings.invoke(): GymSettings = asSuspending()
