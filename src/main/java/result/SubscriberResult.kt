/*
 * Separates the three outcomes of reading a profile, so a screen can handle a missing profile
 * apart from a failed read.
 */
package result

import entities.SubscriberClientProfile

/** A client profile read for a screen: the profile, none, or the failure. */
sealed class SubscriberResult {
    data class Success(val profile: SubscriberClientProfile) : SubscriberResult()

    object Empty : SubscriberResult()

    data class Failure(val error: Throwable) : SubscriberResult()
}
