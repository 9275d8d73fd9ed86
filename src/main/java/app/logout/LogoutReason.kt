package app.logout

/** Why a session ended. */
enum class LogoutReason {
    /** The member signed out. */
    UserInitiated,

    /** The session's token could no longer be renewed. */
    ForceLogout,

    /** Credentials and tokens were dropped, the member's data kept. */
    SoftLogout,
}
