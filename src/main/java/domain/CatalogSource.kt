package domain

/**
 * One gender option of a site's catalogue, as the profile screens list it.
 */
data class CatalogSource(
    val id: Int,
    val siteId: Int,
    val name: String?,
    val isActive: Boolean,
    val isSystem: Boolean,
)
