package app.data

import app.model.Account

/**
 * Looks up one staff account at a site.
 */
interface StaffRepository {

    /**
     * Returns null when the lookup yields no account.
     */
    suspend fun getStaffMember(staffId: Long, siteId: String, source: DataSource): Account?
}
