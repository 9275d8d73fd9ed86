package app.settings

import android.content.Context
import app.core.AsyncPredicate
import app.domain.SiteId
import app.pair.CredentialsManager

/** The site id of the account (location) the user selected; the zero id when none is. */
class ConfigFetcher(private val context: Context) : AsyncPredicate<Unit, SiteId> {
    override suspend fun invoke(param: Unit?): SiteId =
        SiteId(CredentialsManager.getInstance(context).getSiteId().toLong())
}
