package app.model

/**
 * The booking record that app.data.AppointmentBookingSource returns for a booked appointment; its
 * fields come with their users.
 */
class AppointmentBooking
