package api.response

import com.google.gson.annotations.SerializedName

/**
 * One class's performance record: the member's measured details and the studio's zone settings
 * they are read against.
 */
data class ActivityData(
    @SerializedName("DETAILS") val details: DetailsResponse,
    @SerializedName("SETTINGS") val settings: SettingsResponse
)
