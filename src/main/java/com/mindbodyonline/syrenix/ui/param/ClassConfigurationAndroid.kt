package com.mindbodyonline.syrenix.ui.param

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * The class whose room layout the spot picker opens, in the form that navigation arguments carry:
 * the class instance id and the site and location it is at.
 */
@Parcelize
data class ClassConfigurationAndroid(
    val classInstanceId: String,
    val siteId: String?,
    val locationId: String?
) : Parcelable
