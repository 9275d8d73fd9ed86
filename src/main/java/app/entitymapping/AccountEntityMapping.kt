package app.entitymapping

import app.domain.Account
import entity.StaffEntity

/** The cache row of a staff member of site [siteId], stamped now. */
fun Account.toStaffEntity(siteId: String): StaffEntity =
    StaffEntity(id, siteId, firstName, lastName, imageUrl, bio)
