/*
 * The three outcomes of the profile lookup. Callers branch on the sealed subtypes, and Empty is a
 * singleton that carries no data.
 */
package app.result

import app.domain.SubscriberProfileData

/** What app.domain.GetSubscriberClientProfile found: the profile, none, or the failure. */
sealed class ProfileResult {
    data class Success(val data: SubscriberProfileData) : ProfileResult()

    object Empty : ProfileResult()

    data class Failure(val error: Throwable) : ProfileResult()
}
