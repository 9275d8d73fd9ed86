/*
 * Each error is a singleton exception whose message is one service error code, so one instance
 * serves every throw and can be matched by identity.
 */
package layouterrors

/** Known error codes of the spot-reservation service. */
object ReservationNotFoundError : Exception("ReservationNotFound")

object ClassNotFoundError : Exception("ClassNotFound")

object SpotNotFoundError : Exception("SpotNumberNotFoundInRoomLayout")

object AlreadyConfirmedError : Exception("ReservationHasAlreadyBeenConfirmed")

object ClientNotAllowedError : Exception("SpotNumberIsAlreadyReserved")

object ReservationExpiredError : Exception("ReservationHasExpired")
