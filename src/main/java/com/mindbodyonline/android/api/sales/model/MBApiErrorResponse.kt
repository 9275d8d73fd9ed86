/*
 * Gson fills both fields by the server's capitalized names, and either stays null when it is
 * absent.
 */
package com.mindbodyonline.android.api.sales.model

import com.google.gson.annotations.SerializedName

/** One entry of the sales API's error array: [{"Code": ..., "Message": ...}]. */
class MBApiErrorResponse {
    @SerializedName("Code")
    var code: String? = null
    @SerializedName("Message")
    var message: String? = null
}
