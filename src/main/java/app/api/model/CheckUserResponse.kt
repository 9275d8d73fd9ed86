package app.api.model

import com.google.gson.annotations.SerializedName

/**
 * The owner's reply to the app's version check: the owner-wide settings, same keys as a gym's.
 */
data class CheckUserResponse(
    @SerializedName("settings") val settings: GymSettings?,
)
