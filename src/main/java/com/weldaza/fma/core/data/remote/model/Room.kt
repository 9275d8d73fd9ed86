package com.weldaza.fma.core.data.remote.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The room (resource) a class takes place in.
 */
data class Room(
    @SerializedName(value = "Id", alternate = ["id"]) val id: Int,
    @SerializedName(value = "Name", alternate = ["name"]) val name: String?,
) : Serializable
