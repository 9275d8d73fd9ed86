/*
 * Appends a random UUID as the nonce parameter and keeps the link's existing query.
 */
package livestream

import android.net.Uri
import java.util.UUID

/** A live stream link made single-use: a fresh nonce added to its query when the member joins. */
class BuildUriWithNonce {
    /**
     * Each call makes a new UUID, so two calls on one link give different results.
     */
    operator fun invoke(uri: String): String =
        Uri.parse(uri).buildUpon().appendQueryParameter("nonce", UUID.randomUUID().toString()).build().toString()
}
