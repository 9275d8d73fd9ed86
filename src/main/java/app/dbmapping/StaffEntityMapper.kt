/*
 * Turns a staff model into a cache row for the given site. Six fields map one to one, and no
 * timestamp is passed.
 */
package app.dbmapping

import com.weldaza.fma.model.Staff
import entity.StaffEntity

/** A staff member as the local staff cache stores it for one site. */
object StaffEntityMapper {
    fun toEntity(staff: Staff, siteId: String): StaffEntity =
        StaffEntity(staff.id, siteId, staff.firstName, staff.lastName, staff.imageUrl, staff.bio)
}
