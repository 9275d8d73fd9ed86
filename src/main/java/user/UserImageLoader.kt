/*
 * Sets the same default drawable whatever user is passed, replacing any image the view was
 * showing.
 */
package user

import android.widget.ImageView
import booking.ProfileEvent
import com.weldaza.namastefitness.R

/**
 * Shows the photo of the user the screens act for; the profile event carries no photo, so that is
 * the default profile picture.
 */
object UserImageLoader {
    fun load(user: ProfileEvent, imageView: ImageView) {
        imageView.setImageResource(R.drawable.profile_picture_default)
    }
}
