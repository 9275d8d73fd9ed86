/*
 * Failed keeps the error thrown while sending; Sent carries nothing.
 */
package domain

/** The answer to sending a video event to the server. */
sealed class SendEventResult {
    object Sent : SendEventResult()

    data class Failed(val value: Throwable) : SendEventResult()
}
