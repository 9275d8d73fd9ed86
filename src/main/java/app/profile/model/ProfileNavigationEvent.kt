package app.profile.model

import android.net.Uri

/** Where the schedule sends the user for an online visit. */
sealed class ProfileNavigationEvent {
    /** The visit has no stream to join. */
    object Unavailable : ProfileNavigationEvent()

    /** A virtual visit, joined outside the app. */
    object Virtual : ProfileNavigationEvent()

    /** A livestream, opened at [uri]. */
    data class Livestream(val uri: Uri) : ProfileNavigationEvent()
}
