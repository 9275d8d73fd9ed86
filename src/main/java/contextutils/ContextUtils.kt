/*
 * Wraps a base context in a plain ContextWrapper, which passes every call on to it unchanged; each
 * call makes a new wrapper.
 */
package contextutils

import android.content.Context
import android.content.ContextWrapper

object ContextUtils {
    /**
     * Wraps [base] so that the app attaches its own context object on top of the system one.
     */
    fun wrap(base: Context): Context = ContextWrapper(base)
}
