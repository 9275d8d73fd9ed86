/*
 * Wraps the JSON list under homeModules, which is null when the key is absent.
 */
package app.api.model

import com.google.gson.annotations.SerializedName

data class HomeModulesResponse(
    @SerializedName(value = "homeModules")
    val homeModules: List<HomeModule>?
)
