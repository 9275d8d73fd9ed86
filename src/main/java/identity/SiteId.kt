/*
 * Wraps a site's numeric id; from is its Java-callable factory.
 */
package identity

/** A studio site's id, as the business link of a user names it. */
data class SiteId(val id: Long) {
    companion object {
        @JvmStatic
        fun from(id: Long): SiteId = SiteId(id)
    }
}
