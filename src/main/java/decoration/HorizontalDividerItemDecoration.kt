/*
 * Sets a RecyclerView divider decoration's drawable from a resource id.
 */
package decoration

import android.content.Context
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration

/**
 * A list divider drawn with the drawable [drawableRes], for a list of [orientation]
 * (DividerItemDecoration.HORIZONTAL or VERTICAL).
 */
class HorizontalDividerItemDecoration(context: Context?, @DrawableRes drawableRes: Int, orientation: Int) :
    DividerItemDecoration(requireNotNull(context), orientation) {
    init {
        // If the resource resolves to null, the base class's default divider stays. A null context
        // has already failed in requireNotNull.
        ContextCompat.getDrawable(context!!, drawableRes)?.let { setDrawable(it) }
    }
}
