/*
 * Holds an error message and a numeric code read from JSON.
 */
package app.api.model

import com.google.gson.annotations.SerializedName

data class ConnectError(
    @SerializedName("Message") val message: String,
    @SerializedName("ErrorCode") val errorCode: Int
)
