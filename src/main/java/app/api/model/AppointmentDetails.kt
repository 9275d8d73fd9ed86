package app.api.model

/** The appointment part of a [Visit] (set for appointment visits, as ClassVisitDetails is for classes). */
class AppointmentDetails
