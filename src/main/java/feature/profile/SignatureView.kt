/*
 * A view the user signs on with a finger. Touches build one path that onDraw paints, and the view
 * reports when it changes between empty and signed. clear empties the path, and toBitmap draws the
 * same path onto a white bitmap the size of the view.
 */
package feature.profile

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/** A pad to sign on with a finger: the strokes drawn, cleared on demand, taken as a bitmap. */
class SignatureView(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    /**
     * Holds every stroke since the last clear. Each touch-down starts a new subpath within it.
     */
    private val path = Path()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.BLACK
        style = Paint.Style.STROKE
        strokeWidth = 6f
        strokeJoin = Paint.Join.ROUND
        strokeCap = Paint.Cap.ROUND
    }

    /** Called when the pad goes from empty to signed or back. */
    var onSignedChanged: (Boolean) -> Unit = {}

    /**
     * The setter calls onSignedChanged only on an actual change, so repeated moves report true
     * just once.
     */
    var isSigned = false
        private set(value) {
            if (field != value) {
                field = value
                onSignedChanged(value)
            }
        }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            // A touch-down alone does not mark the pad as signed. A tap with no movement draws but
            // leaves isSigned false.
            MotionEvent.ACTION_DOWN -> path.moveTo(event.x, event.y)
            MotionEvent.ACTION_MOVE -> {
                path.lineTo(event.x, event.y)
                isSigned = true
            }
            MotionEvent.ACTION_UP -> path.lineTo(event.x, event.y)
            else -> return false
        }
        invalidate()
        return true
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawPath(path, paint)
    }

    fun clear() {
        path.reset()
        isSigned = false
        invalidate()
    }

    /** The signature on a white ground, the pad's size. */
    fun toBitmap(): Bitmap = Bitmap.createBitmap(width.coerceAtLeast(1), height.coerceAtLeast(1), Bitmap.Config.ARGB_8888).also {
        val canvas = Canvas(it)
        // Without the white fill, the areas outside the strokes would be transparent in the
        // ARGB_8888 bitmap.
        canvas.drawColor(Color.WHITE)
        canvas.drawPath(path, paint)
    }
}
