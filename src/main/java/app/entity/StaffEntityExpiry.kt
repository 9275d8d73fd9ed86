package app.entity

import entity.StaffEntity

/** A cached staff member is expired once it is older than its stale window (one day). */
fun StaffEntity.isExpired(): Boolean = isStale()
