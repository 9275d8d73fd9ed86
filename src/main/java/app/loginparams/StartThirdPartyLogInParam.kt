package app.loginparams

import androidx.activity.result.ActivityResultRegistry
import com.mindbodyonline.connect.utils.OpenIdProvider

/** A browser sign-in with [openIdProvider], started through the screen's [activityResultRegistry]. */
class StartThirdPartyLogInParam(
    val openIdProvider: OpenIdProvider,
    val activityResultRegistry: ActivityResultRegistry,
)
