/*
 * Drawable callback bound to the specific Android View it targets.
 */
package app.image.target

import android.view.View

interface ViewTarget<T : View> : DrawableCallback {
    val view: T
}
