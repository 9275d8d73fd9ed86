/*
 * Holds a structured error read from JSON, including a list of parameters that were rejected.
 */
package app.api.model

import com.google.gson.annotations.SerializedName

data class Problem(
    @SerializedName("Type") val type: String?,
    @SerializedName("Title") val title: String?,
    @SerializedName("Detail") val detail: String?,
    @SerializedName("Code") val code: Int?,
    @SerializedName("InvalidParameters") val invalidParameters: List<InvalidParameter>?,
)
