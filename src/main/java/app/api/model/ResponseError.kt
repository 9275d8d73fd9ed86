/*
 * Holds a JSON error whose fields default to 0 and an empty string.
 */
package app.api.model

import com.google.gson.annotations.SerializedName

data class ResponseError(
    @SerializedName("ErrorCode") val errorCode: Int = 0,
    @SerializedName("Message") val message: String = "",
) {
    companion object {
        fun getKnownFields() = KNOWN_FIELDS

        /**
         * These names must match the SerializedName values above when fields change.
         */
        private val KNOWN_FIELDS = listOf(
            "ErrorCode",
            "Message",
        )
    }
}
