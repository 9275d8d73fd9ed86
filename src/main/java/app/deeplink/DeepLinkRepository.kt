package app.deeplink

import android.content.Context
import android.net.Uri

/** Builds the app's own links (scheme: the app's package) to its content. */
class DeepLinkRepository(private val context: Context) {
    /** The link to a class or appointment by its id. */
    fun buildEventUri(eventId: Int): Uri =
        Uri.Builder().scheme(context.packageName).authority("event").appendPath(eventId.toString()).build()

    /** The link to a class visit by its class instance's id, at its site. */
    fun activeVisitUri(classId: Long, siteId: String): Uri =
        Uri.Builder().scheme(context.packageName).authority("visit").appendPath(classId.toString())
            .appendQueryParameter("siteId", siteId).build()

    /** The link to a visit that is not a class (an appointment), by its reference (its visit id), at its site. */
    fun inactiveVisitUri(reference: String, siteId: String): Uri =
        Uri.Builder().scheme(context.packageName).authority("visit").appendPath("reference").appendPath(reference)
            .appendQueryParameter("siteId", siteId).build()
}
