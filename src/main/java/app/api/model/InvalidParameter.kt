/*
 * Holds one rejected parameter's name and reason, read from the capitalized keys Name and Reason.
 */
package app.api.model

import com.google.gson.annotations.SerializedName

data class InvalidParameter(
    @SerializedName("Name")
    val name: String?,
    @SerializedName("Reason")
    val reason: String?
)
