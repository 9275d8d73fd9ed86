/*
 * Maps the server's JSON settings to a data class through Gson. Each SerializedName repeats its
 * property's own name, so renaming a property keeps its JSON key. Every property is nullable, so a
 * key missing from the JSON leaves it null.
 */
package com.weldaza.fma.model

import com.google.gson.annotations.SerializedName

/** The site's global app settings as the server sends them; every flag may be missing. */
data class WapGlobalSettings(
    @SerializedName("showSignedInVisitsOnly") val showSignedInVisitsOnly: Boolean? = null,
    @SerializedName("showVisitClassCount") val showVisitClassCount: Boolean? = null,
    @SerializedName("deferAddUser") val deferAddUser: Boolean? = null,
    @SerializedName("hideAppleLogin") val hideAppleLogin: Boolean? = null,
    @SerializedName("hideFacebookLogin") val hideFacebookLogin: Boolean? = null,
    @SerializedName("hideGoogleLogin") val hideGoogleLogin: Boolean? = null,
    @SerializedName("hideHomeScreen") val hideHomeScreen: Boolean? = null,
    @SerializedName("videoTab") val videoTab: String? = null,
    @SerializedName("syncCreditCardWithProfile") val syncCreditCardWithProfile: Boolean? = null,
) {
    /**
     * These are compared as plain strings against videoTab, which can also hold other text or be
     * null.
     */
    companion object {
        /** videoTab value: show every video category. */
        const val VIDEO_TAB_ALL_VALUE = "all"

        /** videoTab value: no video tab. */
        const val VIDEO_TAB_DISABLED_VALUE = "disabled"
    }
}
