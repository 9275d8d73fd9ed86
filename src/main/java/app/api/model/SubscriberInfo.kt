/*
 * Nullable profile fields read from or written as JSON under matching keys; every field defaults
 * to null.
 */
package app.api.model

import com.google.gson.annotations.SerializedName

class SubscriberInfo(
    @SerializedName("id")
    val id: String? = null,
    @SerializedName("email")
    val email: String? = null,
    @SerializedName("firstName")
    val firstName: String? = null,
    @SerializedName("lastName")
    val lastName: String? = null,
    @SerializedName("countryCode")
    val countryCode: String? = null,
) {
    /**
     * Empty companion, a receiver for SubscriberInfo.Companion extension functions.
     */
    companion object
}
