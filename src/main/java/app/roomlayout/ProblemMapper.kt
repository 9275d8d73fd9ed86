package app.roomlayout

import apimodel.ApiResponse

/** A problem reply of the spot-reservation service, as the error its code names. */
internal fun ApiResponse.Problem.toException(): Exception = ApiResponse.ApiError(details).toException()
