/*
 * Retrofit contract that sends a GET to /Users/Staff, with each staff id as a repeated
 * request.staffIds query and the site id as a header.
 */
package app.model

import app.api.model.Staff
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Query

interface StaffRepository {
    @GET("/Users/Staff")
	suspend fun getStaff(
        @Query("request.staffIds") staffId: List<Long>,
        @Header("SiteId") siteId: String
	): List<Staff>
}
