/*
 * Main-thread callbacks for an image load's start placeholder, success drawable, or error
 * drawable.
 */
package app.image.target

import android.graphics.drawable.Drawable
import androidx.annotation.MainThread

interface DrawableCallback {
    @MainThread
    fun onSuccess(result: Drawable)

    @MainThread
    fun onStart(placeholder: Drawable?)

    @MainThread
    fun onError(error: Drawable?)
}
