/*
 * Always shows the placeholder avatar.
 */
package avatar

import android.widget.ImageView
import com.weldaza.namastefitness.R
import presentation.ClientProfile

/** Shows a client's avatar; clients have no picture in the app yet, so it is the placeholder. */
object AvatarLoader {
    /**
     * The profile is not read, so every client gets the same image.
     */
    fun load(profile: ClientProfile, view: ImageView) {
        view.setImageResource(R.drawable.ic_avatar_placeholder)
    }
}
