package app.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.RawQuery
import androidx.room.Transaction
import entity.Pass
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import app.api.model.Pass as PassDto

/** DAO of the cached passes, keyed by pass id and kept per user and active state. */
@Dao
abstract class ConnectivityMonitor : BaseDao<Pass>() {

    @RawQuery(observedEntities = [Pass::class])
    protected abstract fun observeQuery(sql: RawSqlQuery): Flow<List<Pass>>

    @Query("DELETE FROM passes")
    abstract suspend fun deleteAll()

    @Query("DELETE FROM passes WHERE user_id = :userId AND is_active = :isActive")
    abstract suspend fun deleteByUserAndActive(userId: String, isActive: Boolean)

    /** Drops the cached passes past their stale window; the fresh ones stay. */
    open suspend fun purgeExpired() {
        val passes = observeQuery(RawSqlQuery("SELECT * FROM passes")).first()
        if (passes.none { it.isStale() }) return
        deleteAll()
        insertAll(passes.filterNot { it.isStale() })
    }

    /** The user's passes of this active state are replaced by [passes]. */
    @Transaction
    open suspend fun replaceForUser(userId: String, passes: List<PassDto>, isActive: Boolean) {
        deleteByUserAndActive(userId, isActive)
        insertAll(passes.map { it.toEntity(userId, isActive) })
    }

    private fun PassDto.toEntity(userId: String, isActive: Boolean) = Pass(
        id = id ?: 0L,
        productId = productId ?: 0L,
        name = name,
        totalSessions = totalSessions ?: 0,
        sessionsRemaining = sessionsRemaining ?: 0,
        isActive = isActive,
        expirationDate = expirationDate,
        activatedDate = activatedDate,
        paymentDate = paymentDate,
        isUnlimited = isUnlimited ?: false,
        programId = programId ?: 0,
        programType = programType,
        siteName = siteName,
        siteId = siteId ?: 0L,
        clientId = clientId ?: 0L,
        userId = userId,
    )
}
