package app.model

import com.google.gson.annotations.SerializedName

/** A site's gender options as the location service lists them. */
data class GenderOptionsResponse(
    @SerializedName("GenderOptions") val options: List<GenderOption>,
)
