/*
 * Tints arrays of drawables with a theme color, and renders a drawable into a Google Maps
 * BitmapDescriptor through an ARGB_8888 bitmap.
 */
package app.ui.graphics

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import androidx.annotation.AttrRes
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import theme.getThemeColor

/**
 * Tints every non-null [Drawable] of the array with the color of the theme attribute [colorAttribute].
 */
fun Array<Drawable>.tintAll(
  context: Context,
  @AttrRes colorAttribute: Int
) {
  filterNotNull().forEach { drawable ->
    val colorAttr = context.getThemeColor(colorAttribute)
    drawable.setTint(colorAttr)
  }
}

/**
 * Needs a drawable with a positive intrinsic width and height, because Bitmap.createBitmap rejects
 * sizes of zero or less.
 */
fun Drawable.toImageBitmap(): BitmapDescriptor = drawToBitmap(
  width = intrinsicWidth,
  height = intrinsicHeight
)

fun Drawable.drawToBitmap(
  width: Int,
  height: Int
): BitmapDescriptor {
  val canvas = Canvas()
  val bitmap = Bitmap.createBitmap(
    width,
    height,
    Bitmap.Config.ARGB_8888
  )
  canvas.setBitmap(bitmap)
  // Bounds must match the bitmap so that draw fills it; this also changes the drawable's own
  // bounds, which stay changed after the call.
  setBounds(
    0,
    0,
    width,
    height
  )
  draw(canvas)
  return BitmapDescriptorFactory.fromBitmap(bitmap)
}
