package app.api.model

import com.google.gson.annotations.SerializedName

/**
 * A class's category or subcategory.
 */
data class Category(
    @SerializedName(value = "Id", alternate = ["id"]) val id: Int?,
    @SerializedName(value = "Name", alternate = ["name"]) val name: String?,
)
