/*
 * Describes one event to review. As a data class, only its constructor properties count for
 * equals, hashCode and copy, so setting locationName later changes none of them. AlarmReceiver
 * reads it back from JSON.
 */
package com.weldaza.fma.model.views

import com.weldaza.fma.feature.authentication.domain.IdentityUserId
import java.util.Date

/**
 * A visit to review once it is over: a class or an appointment at the business (master location)
 * with the given id. Equal events hash alike, so one event keeps one alarm and one notification.
 */
data class ReviewEvent(
    val masterLocationId: Int,
    val identityUserId: IdentityUserId,
    val eventId: Int,
    val eventName: String?,
    val startDate: Date?,
    val type: ReviewEventType,
) {
    /** The studio's name, shown in the notification; filled in when the alarm goes off. */
    var locationName: String? = null

    enum class ReviewEventType {
        CLASS,
        APPOINTMENT
    }
}
