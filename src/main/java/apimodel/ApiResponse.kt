package apimodel

import com.mindbodyonline.syrenix.api.response.ProblemDetails

/**
 * Failed replies of the spot-reservation service.
 */
sealed class ApiResponse(message: String?) : Exception(message) {

    /** The service answered with problem details; client.error holds its error code. */
    class ApiError(val client: ProblemDetails) : ApiResponse(client.error)
}
