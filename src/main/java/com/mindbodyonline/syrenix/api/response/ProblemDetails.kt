package com.mindbodyonline.syrenix.api.response

/**
 * Error body of the spot-reservation service; error is the service's error code.
 */
data class ProblemDetails(
    val error: String?
)
