package com.weldaza.fma.core.data.remote.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * A category of a site's point-of-sale catalogue as the server lists it; handed to the buy screen
 * as its category argument.
 */
@Parcelize
data class ServiceCategory(
    @SerializedName("Id") val id: Long,
    @SerializedName("SiteId") val siteId: Long,
    @SerializedName("Type") val type: String?,
    @SerializedName("Name") val name: String?,
) : Parcelable
