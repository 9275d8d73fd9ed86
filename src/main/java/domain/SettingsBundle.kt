package domain

/** A site's global app settings. */
data class SettingsBundle(
    val siteId: Int,
    val showSignedInVisitsOnly: Boolean,
    val showVisitClassCount: Boolean,
    val deferAddUserToLeadScreen: Boolean,
    val hideAppleLogin: Boolean,
    val hideFacebookLogin: Boolean,
    val hideGoogleLogin: Boolean,
    val hideHomeScreen: Boolean,
    val videoTab: VideoTabSetting,
    val syncCreditCardWithProfile: Boolean,
) {
    /** Whether a card added in the app is also kept on the client's profile at the site. */
    fun syncCardEnabled(): Boolean = syncCreditCardWithProfile
}
