/*
 * Fetches one staff Account by id and site; the result is nullable.
 */
package app.data

import app.domain.Account

interface StaffRepository {

    suspend fun fetchStaff(staffId: Long, siteId: String, source: DataSource?): Account?
}
