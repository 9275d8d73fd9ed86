package com.mindbodyonline.domain

import com.google.gson.annotations.SerializedName

/**
 * A review's rating, as app.model.ReviewRepository reads them; its fields come with their users:
 * the review's id (app.domain.GetProfileScheduleVisits matches it to a visit) and its stars (the
 * profile schedule's rating bar shows them).
 */
class Rating(@SerializedName("Id") val id: Long = 0L, @SerializedName("Rating") val value: Float = 0f)
