/*
 * Picks a media URI's streaming type with ExoPlayer's Util.inferContentType, which reads the path.
 */
package app.player

import android.net.Uri
import com.google.android.exoplayer2.util.Util

/** The kind of media a URI points at (C.TYPE_DASH, TYPE_HLS, TYPE_SS or TYPE_OTHER), from its path. */
object MediaTypeResolver {
    fun getMediaType(uri: Uri): Int = Util.inferContentType(uri)
}
