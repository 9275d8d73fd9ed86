/*
 * Gson fills it by the capitalized names; a missing ErrorCode leaves 0, so absent and 0 look the
 * same.
 */
package com.mindbodyonline.domain.apiModels

import com.google.gson.annotations.SerializedName

/** An error reply of the REST API: {"ErrorCode": ..., "Message": ...}. */
class ErrorCodeResponse {
    @SerializedName("ErrorCode")
    var errorCode: Int = 0
    @SerializedName("Message")
    var message: String? = null
}
