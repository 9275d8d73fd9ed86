package domain

/** A service category of a site's catalogue, as the buy screen lists it (the stored entity). */
typealias ServiceCategoryEntity = app.data.entity.ServiceCategory
