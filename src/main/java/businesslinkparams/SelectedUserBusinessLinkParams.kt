package businesslinkparams

import identity.SiteId

/** Which site's business link of the selected user is asked for. */
data class SelectedUserBusinessLinkParams(val siteId: SiteId)
