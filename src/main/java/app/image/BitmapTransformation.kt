/*
 * Declares a keyed, suspending transform from an input bitmap to a new bitmap at a given size.
 */
package app.image

import android.graphics.Bitmap
import coil.bitmap.BitmapPool
import coil.size.Size

interface BitmapTransformation {
    fun key(): String

    suspend fun transform(pool: BitmapPool, input: Bitmap, size: Size): Bitmap
}
