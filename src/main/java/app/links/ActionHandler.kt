/*
 * Appends a fresh random nonce to a link on each call.
 */
package app.links

import android.net.Uri
import java.security.SecureRandom

/**
 * Makes a stream link single-use: the link with a fresh random nonce (16 bytes, hex) added as its
 * nonce query parameter.
 */
class ActionHandler(private val random: SecureRandom) {
    suspend fun buildUri(url: String): String {
        val bytes = ByteArray(16).also { random.nextBytes(it) }
        // Each byte gives two hex digits, so the nonce is 32 characters; a negative byte such as
        // -1 prints as ff.
        val nonce = bytes.joinToString("") { "%02x".format(it) }
        return Uri.parse(url).buildUpon().appendQueryParameter("nonce", nonce).build().toString()
    }
}
