package app.theme

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import drawables.getTintedDrawable

/** The drawable [drawableRes] tinted with [color]. */
fun Context.themedDrawable(@ColorInt color: Int, @DrawableRes drawableRes: Int): Drawable? =
    getTintedDrawable(this, color, drawableRes)
