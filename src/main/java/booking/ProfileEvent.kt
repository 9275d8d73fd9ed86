package booking

/** The user the screens act for changed to [displayName] (null: the signed-in member). */
data class ProfileEvent(val displayName: String?)
