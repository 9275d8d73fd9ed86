/*
 * Only Ready carries data, the parsed meeting link to open; Ended and TooEarly are shared objects.
 */
package session

import android.net.Uri

/**
 * Whether a booked class's live stream can be joined: ready with its meeting link, over, or not
 * open yet.
 */
sealed class LiveStreamState {
    class Ready(val url: Uri) : LiveStreamState()
    object Ended : LiveStreamState()
    object TooEarly : LiveStreamState()
}
