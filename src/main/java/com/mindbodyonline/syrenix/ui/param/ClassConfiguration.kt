package com.mindbodyonline.syrenix.ui.param

import com.mindbodyonline.syrenix.domain.ClassLocation

/**
 * The class whose room layout the spot picker opens: its instance id and where it is held, and
 * whether a held spot is being changed or the layout only shown.
 */
data class ClassConfiguration(
    val classInstanceId: String,
    val classLocation: ClassLocation,
    val isSpotChange: Boolean,
    val isViewOnly: Boolean,
)

/** The configuration as navigation arguments carry it. */
fun ClassConfiguration.toAndroid(): ClassConfigurationAndroid =
    ClassConfigurationAndroid(classInstanceId, classLocation.siteId, classLocation.locationId)
