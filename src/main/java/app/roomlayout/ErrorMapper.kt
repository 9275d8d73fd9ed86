/*
 * Translates an API error into a domain exception by matching the client error code string against
 * known reservation and spot failures. An unknown code returns the ApiError itself as the
 * exception.
 */
package app.roomlayout

import apimodel.ApiResponse.ApiError
import layouterrors.AlreadyConfirmedError
import layouterrors.ClassNotFoundError
import layouterrors.ClientNotAllowedError
import layouterrors.ReservationExpiredError
import layouterrors.ReservationNotFoundError
import layouterrors.SpotNotFoundError

internal fun ApiError.toException(): Exception = when (client.error) {
    "ReservationNotFound" -> ReservationNotFoundError
    "ClassNotFound" -> ClassNotFoundError
    "SpotNumberNotFoundInRoomLayout" -> SpotNotFoundError
    "ReservationHasAlreadyBeenConfirmed" -> AlreadyConfirmedError
    "SpotNumberIsAlreadyReserved" -> ClientNotAllowedError
    "ReservationHasExpired" -> ReservationExpiredError
    else -> this
}
