/*
 * Contract for listing the user's sites and removing one by user and subscriber id.
 */
package app.model

import com.mindbodyonline.domain.UserSite

interface UserSiteRepository {
	suspend fun getUserSites(): List<UserSite>
	suspend fun removeUserSite(userId: Long, subscriberId: Long)
}
