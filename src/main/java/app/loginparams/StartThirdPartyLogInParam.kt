package app.loginparams

import androidx.activity.result.ActivityResultRegistry
import com.mindbodyonline.connect.utils.OpenIdProvider

/**
 * A browser sign-in with [openIdProvider], started through the screen's [activityResultRegistry];
 * [launched]: the browser was opened before the screen was recreated, so only its answer is awaited.
 */
class StartThirdPartyLogInParam(
    val openIdProvider: OpenIdProvider,
    val activityResultRegistry: ActivityResultRegistry,
    val launched: Boolean = false,
)
