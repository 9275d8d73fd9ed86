package com.mindbodyonline.syrenix.domain

/** Where a class takes place, as the spot-reservation service names it. */
data class ClassLocation(
    val siteId: String?,
    val locationId: String?
)
