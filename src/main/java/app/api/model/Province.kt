/*
 * Holds a province or state read from JSON, identified by a non-nullable id.
 */
package app.api.model

import com.google.gson.annotations.SerializedName

data class Province(
    @SerializedName("ID") val id: Int,
    @SerializedName("Name") val name: String?,
    @SerializedName("Code") val code: String?,
    @SerializedName("CountryCode") val countryCode: String?,
) {
    companion object {
    }
}
