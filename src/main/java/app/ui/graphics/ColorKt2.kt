/*
 * Brightens a color by raising its HSV value channel, with the result clamped at 1.
 */
package app.ui.graphics

import android.graphics.Color
import androidx.annotation.ColorInt
import kotlin.math.min

@ColorInt
fun @receiver:ColorInt Int.brighten(percentage: Float) = FloatArray(3).also { hsv ->
  Color.colorToHSV(this, hsv)
}.brighten(percentage).let { hsv ->
  Color.HSVToColor(hsv)
}

/**
 * Works on a copy, so the caller's array is left unchanged; for example, a value of 0.9 brightened
 * by 0.2 gives 1.0, not 1.1.
 */
fun FloatArray.brighten(percentage: Float) = copyOf().also { hsv ->
  hsv[2] = min(hsv[2] + percentage, 1f)
}
