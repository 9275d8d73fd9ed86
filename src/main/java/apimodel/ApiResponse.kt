package apimodel

import com.mindbodyonline.syrenix.api.response.ProblemDetails

/**
 * Failed replies of the spot-reservation service.
 */
sealed class ApiResponse(message: String?, cause: Throwable? = null) : Exception(message, cause) {

    /** The service answered with problem details; client.error holds its error code. */
    class ApiError(val client: ProblemDetails) : ApiResponse(client.error)

    /** An error reply whose body reads as problem details. */
    class Problem(val details: ProblemDetails) : ApiResponse(details.error)

    /** An error reply whose body could not be read as problem details. */
    class Failure(val body: String, cause: Throwable? = null) : ApiResponse(body, cause)

    /** An error reply without a body. */
    object Unknown : ApiResponse(null)
}
