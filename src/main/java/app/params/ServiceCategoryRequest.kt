package app.params

/** The service categories of the site [siteId]. */
data class ServiceCategoryRequest(val siteId: Long)
