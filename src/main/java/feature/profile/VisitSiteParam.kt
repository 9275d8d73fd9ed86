/*
 * Pairs a site id with a class instance id as one value.
 */
package feature.profile

data class VisitSiteParam(
    val siteId: Int,
    val classInstanceId: Long,
)
