/*
 * Reads the stored site id on every call and never keeps it, so a change of account shows on the
 * next call.
 */
package config

import app.domain.SiteId
import app.pair.CredentialsManager

/** The site id of the account (location) the user selected; the zero id when none is. */
class ConfigFetcher(private val credentialsManager: CredentialsManager) {
    fun fetch(): SiteId = SiteId(credentialsManager.getSiteId().toLong())

    /**
     * Lets an instance be called like a function: fetcher() returns the same as fetcher.fetch().
     */
    operator fun invoke(): SiteId = fetch()
}
