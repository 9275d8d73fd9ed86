package app.remote.model

/**
 * The reply of the "checkuser" call: whether the owner serves this app at all, and the status of the
 * app's version.
 */
data class CheckUserEntity(
    val isValid: Boolean,
    val version: ApiVersionStatus,
)
