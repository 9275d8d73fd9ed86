package com.mindbodyonline.syrenix.api.response

import com.squareup.moshi.JsonClass

/**
 * Error body of the spot-reservation service; error is the service's error code. Read with Moshi
 * through its generated adapter (ProblemDetailsJsonAdapter).
 */
@JsonClass(generateAdapter = true)
data class ProblemDetails(
    val error: String?
)
