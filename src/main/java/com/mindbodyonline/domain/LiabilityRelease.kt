package com.mindbodyonline.domain

/** A site's liability release: whether consumers must accept it, and its text (null when none). */
data class LiabilityRelease(
    val isRequireInConsumerMode: Boolean = false,
    val text: String? = null,
)
