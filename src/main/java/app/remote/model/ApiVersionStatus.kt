package app.remote.model

/**
 * The server's verdict on the app version that asks (check user).
 */
enum class ApiVersionStatus {
    /** The version is current. */
    VERSION_OK,

    /** A newer version is available; this one still works. */
    VERSION_DEPRECATED,

    /** This version is no longer served. */
    VERSION_OBSOLETE,
}
