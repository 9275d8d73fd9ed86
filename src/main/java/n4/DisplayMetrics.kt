package n4

import android.util.DisplayMetrics
import android.util.TypedValue

/** [value] density-independent pixels in pixels. */
fun DisplayMetrics.dp(value: Int): Int =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value.toFloat(), this).toInt()
