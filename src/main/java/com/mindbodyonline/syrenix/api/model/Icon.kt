package com.mindbodyonline.syrenix.api.model

import apimodel.ElementType

/**
 * An icon of the room layout; grid cells name it by its iconAsset.
 */
data class Icon(
    val iconAsset: String,
    val svg: String?,
    val elementType: ElementType,
    val url: String = "",
    val classInstanceId: String? = null
)
