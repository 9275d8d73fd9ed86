package requests

/**
 * Asks for the service categories with these ids. Not app.params.ServiceCategoryRequest, which asks
 * for all categories of one site.
 */
data class ServiceCategoryRequest(val serviceCategoryIds: List<Int>)
