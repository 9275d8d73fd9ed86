/*
 * Carries the picked location's re-authentication flag back from the location picker, as a
 * Serializable. Both getters return isRequested.
 */
package picker

import java.io.Serializable

/**
 * What the location picker hands back with a picked location.
 */
sealed class PassQuery : Serializable {
    /** The picked location needs the user to sign in again when [isRequested] is true. */
    data class ReauthRequested(val isRequested: Boolean) : PassQuery() {
        val reauthRequired: Boolean
            get() = isRequested

        val requested: Boolean
            get() = isRequested
    }
}
