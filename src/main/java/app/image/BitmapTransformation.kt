package app.image

import android.graphics.Bitmap
import coil.bitmap.BitmapPool as b
import coil.size.Size as h_2

/**
 * key() must differ whenever transform would produce a different bitmap.
 */
interface BitmapTransformation {
    fun key(): String

    suspend fun transform(pool: b, input: Bitmap, size: h_2): Bitmap
}
