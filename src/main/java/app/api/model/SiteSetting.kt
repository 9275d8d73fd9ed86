/*
 * Generic setting model holding a category, a name, a typed value and a valueType string. Gson
 * parses it through SiteSettingDeserializer instead of default reflection.
 */
package app.api.model

import com.weldaza.fma.core.data.remote.model.gsonadapter.SiteSettingDeserializer
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName

@JsonAdapter(SiteSettingDeserializer::class)
data class SiteSetting<T>(
    @SerializedName("Category")
    val category: String?,
    @SerializedName("Name")
    val name: String?,
    @SerializedName("Value")
    val value: T?,
    @SerializedName("ValueType")
    val valueType: String?
) {
    companion object SiteSettingFactory
}
