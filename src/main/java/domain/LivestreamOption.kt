/*
 * Callers match over the three cases; both livestream cases carry a meeting link, and InPerson
 * carries none.
 */
package domain

/** How a class is attended: in person, or by a livestream with its meeting link. */
sealed class LivestreamOption {
    object InPerson : LivestreamOption()

    data class HostedLivestream(val meetingLink: String) : LivestreamOption()

    data class OtherLivestream(val meetingLink: String) : LivestreamOption()
}
