package app.mapping2

import app.query.params.ServiceQuery
import requests.ServiceCategoryRequest

/**
 * Converts a [ServiceQuery] to a [ServiceCategoryRequest].
 *
 * This function calls [ServiceQuery.serviceCategoryIds] to get the service
 * category IDs, and then creates a [ServiceCategoryRequest] with them.
 *
 * @return A [ServiceCategoryRequest] containing the service category IDs from this [ServiceQuery].
 */
internal fun ServiceQuery.toFitnessModel() = ServiceCategoryRequest(serviceCategoryIds())
