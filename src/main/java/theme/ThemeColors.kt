/*
 * Reads one theme attribute as a packed color int.
 */
package theme

import android.content.Context
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt

/**
 * The color that the context's theme gives [attribute]; transparent when the theme has none.
 */
@ColorInt
fun Context.getThemeColor(@AttrRes attribute: Int): Int {
    val values = obtainStyledAttributes(intArrayOf(attribute))
    try {
        // Index 0 is the only attribute requested, and the fallback 0 is fully transparent.
        return values.getColor(0, 0)
    } finally {
        // The typed array is recycled in finally, so it is released even if getColor throws; the
        // color is read before that.
        values.recycle()
    }
}
