/*
 * All fields are private with no getters, so the object's only outward use is being written to
 * JSON: credentials, name, address parts, a subscriberId and nested DependentUser entries.
 */
package app.api.model

import com.google.gson.annotations.SerializedName

/**
 * The country property is written under the key countryCode; with Gson defaults, null fields are
 * omitted, while dependentUsers is non-null and is written as an array, possibly empty.
 */
class SubscriberRegistration(
    @SerializedName("email") private val email: String?,
    @SerializedName("password") private val password: String?,
    @SerializedName("firstName") private val firstName: String?,
    @SerializedName("lastName") private val lastName: String?,
    @SerializedName("countryCode") private val country: String?,
    @SerializedName("subscriberId") private val subscriberId: String?,
    @SerializedName("streetAddress") private val streetAddress: String?,
    @SerializedName("region") private val region: String?,
    @SerializedName("locality") private val locality: String?,
    @SerializedName("dependentUsers") private val dependentUsers: List<DependentUser>,
) {
    /**
     * Empty companion, a receiver for SubscriberRegistration.Companion extensions.
     */
    companion object
}
