package app.api.model

import com.google.gson.annotations.SerializedName

/** A member's contract as the REST API sends it, with its cancellation window flags. */
data class ContractDetails(
    @SerializedName("contractId") val contractId: Long,
    @SerializedName("ownerId") val ownerId: Long?,
    @SerializedName("description") val description: String?,
    @SerializedName("isEarlyCancellable") val isEarlyCancellable: Boolean,
    @SerializedName("isLateCancellable") val isLateCancellable: Boolean,
    @SerializedName("isNotCancellable") val isNotCancellable: Boolean,
)
