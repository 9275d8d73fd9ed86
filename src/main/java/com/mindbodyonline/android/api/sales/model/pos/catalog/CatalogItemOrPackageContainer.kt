package com.mindbodyonline.android.api.sales.model.pos.catalog

/**
 * One entry of a site's catalogue packages (an item or a package), as app.data.CatalogRepository
 * streams them; its fields come with their users.
 */
class CatalogItemOrPackageContainer
