package search

import app.profile.model.ProfileScheduleItem

/** Whether the row is the visit that a link names by [objectId] (the visit's id). */
fun ProfileScheduleItem.matchesObjectId(objectId: Long): Boolean =
    this is ProfileScheduleItem.Visit && node.reference == objectId.toString()
