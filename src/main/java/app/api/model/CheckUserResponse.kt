package app.api.model

import com.google.gson.annotations.SerializedName
import com.weldaza.fma.model.WapGlobalSettings

/**
 * The owner's reply to the app's version check: the owner-wide settings, same keys as a gym's, and
 * the server's verdict on the asking app's version ("ok", "deprecated" or "obsolete"), and the
 * owner's global app settings.
 */
data class CheckUserResponse(
    @SerializedName("settings") val settings: GymSettings?,
    @SerializedName("version_status") val versionStatus: String? = null,
    @SerializedName("global_settings") val globalSettings: WapGlobalSettings? = null,
)
