/*
 * Name pair serialized inside SubscriberRegistration.dependentUsers; the private fields have no
 * getters for other Kotlin code.
 */
package app.api.model

import com.google.gson.annotations.SerializedName

class DependentUser(
    @SerializedName("firstName") private val firstName: String,
    @SerializedName("lastName") private val lastName: String,
)
