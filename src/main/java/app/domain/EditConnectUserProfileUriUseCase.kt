/*
 * Builds a file URI in the app's cache folder; every call names the same file, profile_photo.jpg.
 */
package app.domain

import android.content.Context
import android.net.Uri
import java.io.File

/** Where a new profile photo taken in the edit-profile screen is written: a file in the app's cache. */
class EditConnectUserProfileUriUseCase(private val context: Context) {
    operator fun invoke(): Uri = Uri.fromFile(File(context.cacheDir, "profile_photo.jpg"))
}
