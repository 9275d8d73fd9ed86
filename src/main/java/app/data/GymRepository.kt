/*
 * Streams a gym's members for a user from a required source, and clears the gym cache
 * synchronously.
 */
package app.data

import com.weldaza.fma.feature.authentication.domain.IdentityUserId
import kotlinx.coroutines.flow.Flow
import app.model.GymMember

interface GymRepository {

    fun clearGymCache()

    fun observeGymMembers(
        gymId: Long,
        userId: IdentityUserId,
        source: DataSource,
    ): Flow<List<GymMember>>
}
