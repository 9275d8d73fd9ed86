/*
 * Resolves theme attributes to colour ints.
 */
package app.support

import android.content.Context
import android.util.TypedValue
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat

/** Colours that the theme sets through attributes. */
object ContextColors {
    /** The colour the context's theme gives [attr] (a colour value or a colour resource). */
    @ColorInt
    fun resolveColor(context: Context, @AttrRes attr: Int): Int {
        val value = TypedValue()
        context.theme.resolveAttribute(attr, value, true)
        // A colour resource reference is loaded through ContextCompat; otherwise the raw data
        // holds the colour itself, as with a literal colour in the theme.
        return if (value.resourceId != 0) ContextCompat.getColor(context, value.resourceId) else value.data
    }
}
