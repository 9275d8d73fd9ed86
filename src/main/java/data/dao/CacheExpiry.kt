package data.dao

/**
 * The video cache's expiry rule: a cached row is used while [Staleable.isStale] says it is fresh
 * (one day by default), read within `with(CacheExpiry)`.
 */
object CacheExpiry
