/*
 * Looks up one staff account through the repository, passing null as its third argument; a null
 * answer is returned unchanged.
 */
package staff

import app.data.StaffRepository
import app.domain.Account
import staffrequest.StaffRequest

/** A staff member of a site, from the cache when fresh, else the server. */
class GetStaff(private val staffRepository: StaffRepository) {
    suspend fun getStaff(request: StaffRequest): Account? =
        staffRepository.fetchStaff(request.staffId, request.siteId, null)
}
