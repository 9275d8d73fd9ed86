package drawables

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

/** The drawable [drawableRes] tinted with [color] (a copy: other users of the drawable keep theirs). */
fun getTintedDrawable(context: Context, @ColorInt color: Int, @DrawableRes drawableRes: Int): Drawable? =
    ContextCompat.getDrawable(context, drawableRes)?.let { drawable ->
        DrawableCompat.wrap(drawable.mutate()).also { DrawableCompat.setTint(it, color) }
    }
