/*
 * Builds a two-state star drawable from font icons. Its size comes from a dimension resource and
 * its colours from the context's theme, so the same call gives different colours under different
 * themes.
 */
package app.support

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import androidx.annotation.DimenRes
import com.joanzapata.iconify.IconDrawable
import com.joanzapata.iconify.fonts.FontAwesomeIcons
import com.weldaza.namastefitness.R
import theme.getThemeColor

/**
 * A star for a checkable view, of the size [sizeRes]: filled in the theme's colorAccent when
 * checked, an outline in its colorControlNormal otherwise.
 */
fun createStarDrawable(themedContext: Context, @DimenRes sizeRes: Int): Drawable =
    StateListDrawable().apply {
        // A state list uses the first entry whose states match. The checked entry must therefore
        // come before the catch-all one; if they were swapped, the outline would show in every
        // state.
        addState(
            intArrayOf(android.R.attr.state_checked),
            IconDrawable(themedContext, FontAwesomeIcons.fa_star)
                .sizeRes(sizeRes)
                .color(themedContext.getThemeColor(R.attr.colorAccent))
        )
        // An empty state set matches any state, so this outline is the fallback whenever the view
        // is not checked.
        addState(
            intArrayOf(),
            IconDrawable(themedContext, FontAwesomeIcons.fa_star_o)
                .sizeRes(sizeRes)
                .color(themedContext.getThemeColor(R.attr.colorControlNormal))
        )
    }
