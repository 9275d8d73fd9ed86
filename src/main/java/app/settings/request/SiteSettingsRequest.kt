package app.settings.request

/** Asks for one site's settings. */
data class SiteSettingsRequest(val siteId: String)
