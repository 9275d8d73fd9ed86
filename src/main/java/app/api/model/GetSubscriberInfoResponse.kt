/*
 * Single optional flag; null means the key was missing or null.
 */
package app.api.model

import com.google.gson.annotations.SerializedName

data class GetSubscriberInfoResponse(
    @SerializedName("hasConsumerIdentity") val hasConsumerIdentity: Boolean? = null,
)
