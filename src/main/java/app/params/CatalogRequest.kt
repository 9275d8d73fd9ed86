package app.params

/** The catalogue items of the category [categoryId] of the site [siteId]. */
data class CatalogRequest(val siteId: Long, val categoryId: Long)
