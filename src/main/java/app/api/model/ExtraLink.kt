/*
 * Nullable url-label pair, readable by Gson and also Java-serializable.
 */
package app.api.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ExtraLink(
    @SerializedName("url") val url: String?,
    @SerializedName("label") val label: String?,
): Serializable
