package com.weldaza.fma.core.data.remote.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A named group of a gym's promotions.
 */
data class PromoGroup(
    @SerializedName("id") val id: String?,
    @SerializedName("name") val name: String?,
) : Serializable
