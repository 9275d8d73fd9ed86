/*
 * Wraps Glide, whose requests are tied to the view's lifecycle.
 */
package app.image

import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.bumptech.glide.Glide

/** Loads pictures from the web into image views. */
object ImageLoader {
    /** Shows the picture at [url] in [imageView], with [placeholder] (if any) until it arrives. */
    fun load(imageView: ImageView, url: String?, @DrawableRes placeholder: Int?) {
        // Starting a load into the view replaces any earlier request for that view.
        val request = Glide.with(imageView).load(url)
        (placeholder?.let { request.placeholder(it) } ?: request).into(imageView)
    }
}
