package domain

/** An option of a site's catalog list (a gender option, say). */
data class CatalogSource(
    val id: Int,
    val siteId: Int,
    val name: String?,
    val isActive: Boolean,
    val isSystem: Boolean,
)
