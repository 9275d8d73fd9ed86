/*
 * Gives the outcome of a client profile lookup: Found carries the data, NotFound carries nothing,
 * and Error keeps the throwable.
 */
package app.profile

import app.domain.SubscriberProfileData

/** The selected user's client profile at the selected site: found, not there, or not readable. */
sealed class ClientProfileState {
    data class Found(val data: SubscriberProfileData) : ClientProfileState()

    object NotFound : ClientProfileState()

    data class Error(val error: Throwable) : ClientProfileState()
}
