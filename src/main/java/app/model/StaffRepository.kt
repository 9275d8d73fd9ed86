package app.model

import app.api.model.Staff
import retrofit2.http.GET as f_2
import retrofit2.http.Header as i_2
import retrofit2.http.Query as t_2

/**
 * Looks up staff by a list of ids within the given site.
 */
interface StaffRepository {
    @f_2("/Users/Staff")
	suspend fun getStaff(
        @t_2("request.staffIds") staffId: List<Long>,
        @i_2("SiteId") siteId: String
	): List<Staff>
}
