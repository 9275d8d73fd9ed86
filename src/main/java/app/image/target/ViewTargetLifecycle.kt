/*
 * View target that can also be cleared on the main thread.
 */
package app.image.target

import android.view.View
import androidx.annotation.MainThread

interface ViewTargetLifecycle<T : View> : ViewTarget<T> {
    @MainThread
    fun clear()
}
