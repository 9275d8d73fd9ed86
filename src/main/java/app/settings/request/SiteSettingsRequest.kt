package app.settings.request

/** Asks for one site's settings; [useCache] false reads them from the server. */
data class SiteSettingsRequest(val siteId: String, val useCache: Boolean = true)
