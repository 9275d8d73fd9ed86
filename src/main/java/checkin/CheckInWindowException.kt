package checkin

/**
 * A check-in attempted outside the window in which the class accepts check-ins.
 */
class CheckInWindowException(message: String? = null) : Exception(message)
