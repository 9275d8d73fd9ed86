package app.mapping1

import app.data.entity.ServiceCategory
import app.remote.model.ServiceItem

/**
 * A service category stored under its own id and site.
 */
fun ServiceItem.Category.toServiceCategory(): ServiceCategory =
    ServiceCategory(categoryId = id, siteId = siteId, type = type, name = name)
