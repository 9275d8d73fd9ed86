/*
 * Pairs a type string with a HomeCard payload. Because the class carries a JsonAdapter, Gson reads
 * this type through HomeModuleJsonDeserializer rather than matching fields by their SerializedName
 * keys.
 */
package app.api.model

import com.weldaza.fma.core.data.remote.model.gsonadapter.HomeModuleJsonDeserializer
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName

@JsonAdapter(HomeModuleJsonDeserializer::class)
class HomeModule(
    @SerializedName("type") private val type: String?,
    @SerializedName("moduleData") val module: HomeCard?
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is HomeModule) return false

        return type == other.type && module == other.module
    }

    override fun hashCode(): Int {
        // Null type or module each contribute 0.
        var result = type.hashCode()
        result = 31 * result + module.hashCode()
        return result
    }

    override fun toString(): String {
        return "HomeModule(type=$type, module=$module)"
    }

}
