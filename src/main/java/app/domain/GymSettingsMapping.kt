package app.domain

import app.api.model.GymInfo
import app.usecase.GymSettings

/**
 * Reviews are on unless the gym turns off its reviews tab; buying unless it turns off its buy tab;
 * appointments are booked only when it enables them; profiles are edited, and created for users
 * without one, unless it turns that off.
 */
fun GymInfo.toGymSettings(): GymSettings = GymSettings(
    isEnabled = settings?.disableReviewsTab != true,
    isBuyEnabled = settings?.enableBuyServicesTab != false,
    appointmentBookingEnabled = settings?.enableAppointments == true,
    profileEditEnabled = settings?.allowEditProfile != false,
    createProfileAllowed = settings?.enableCreateAccount != false,
)

/** The current settings, read once (the visit lists ask this per list). */
suspend operator fun GetGymSettings.invoke(): GymSettings = asSuspending()
