package app.deeplink

import android.content.Context
import android.net.Uri

/** Builds the app's own links (scheme: the app's package) to its content. */
class DeepLinkRepository(private val context: Context) {
    /** The link to a class or appointment by its id. */
    fun buildEventUri(eventId: Int): Uri =
        Uri.Builder().scheme(context.packageName).authority("event").appendPath(eventId.toString()).build()
}
