package com.mindbodyonline.domain.apiModels

import com.google.gson.annotations.SerializedName

/**
 * The server's preview of a visit cancellation, read before cancelling: whether the visit can be
 * cancelled, and whether the cancel falls inside the late-cancel window.
 */
class VisitCancelModel(
    @SerializedName("IsCancellable") val isCancellable: Boolean? = null,
    @SerializedName("IsLateCancel") val isLateCancel: Boolean? = null
)
