package app.model

import com.google.gson.annotations.SerializedName

/**
 * Gender response object
 */
data class GenderOption(
	@SerializedName("Id") val id: Int,
	@SerializedName("Name") val name: String,
	@SerializedName("IsActive") val isActive: Boolean,
	@SerializedName("IsSystem") val isSystem: Boolean
)
