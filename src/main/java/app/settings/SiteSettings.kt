/*
 * Immutable holder of site and studio settings; as a data class it gets value equality, hashCode,
 * toString and copy from its twelve constructor properties.
 */
package app.settings

/**
 * useRegionCurrency is an Int, unlike the Boolean flags beside it.
 */
data class SiteSettings(val siteId: String,
                        val studioLocale: String,
                        val studioCountryCode: String,
                        val useRegionCurrency: Int,
                        val locationCountryCode: String,
                        val apptRequestsOnly: Boolean,
                        val apptStartByBookTime: Boolean,
                        val substituteInRed: Boolean,
                        val clientDocumentsEnabled: Boolean,
                        val allowNewClientsToCreateAccounts: Boolean,
                        val classSignInWindowMin: Int,
                        val classSelfSignInLookAheadMin: Int)
