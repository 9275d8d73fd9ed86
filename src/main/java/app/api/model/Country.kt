/*
 * Mutable Gson model of a country with id, name, code and phone code.
 */
package app.api.model

import com.google.gson.annotations.SerializedName

data class Country constructor(
    @SerializedName("ID")
    var id: Int,
    @SerializedName("Name")
    var name: String?,
    @SerializedName("Code")
    var code: String?,
    @SerializedName("PhoneCode")
    var phoneCode: String?,
    @SerializedName("IsActive")
    var isActive: Boolean = true
) {
    /**
     * Builds a blank country with id 0, null texts and isActive true.
     */
    constructor() : this(0, null, null, null)

    companion object CountryFactory
}
