package location

import app.domain.SiteId
import app.pair.CredentialsManager

/** The site id of the selected location (account). */
class ConfigFetcher(private val credentialsManager: CredentialsManager) {
    fun fetch(): SiteId = SiteId(credentialsManager.getSiteId().toLong())
}
