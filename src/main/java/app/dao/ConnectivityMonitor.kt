/*
 * Room DAO of the passes table that turns API passes and domain passes into Pass rows for one
 * user. Reads go through a raw query whose Flow re-emits on any change to passes; writes either
 * swap a user's rows of one active state inside a transaction or upsert by key through BaseDao.
 */
package app.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.RawQuery
import androidx.room.Transaction
import entity.Pass
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import org.apache.commons.lang3.time.DateFormatUtils.ISO_DATETIME_FORMAT
import app.api.model.Pass as PassDto

/** DAO of the cached passes, keyed by pass id and kept per user and active state. */
@Dao
abstract class ConnectivityMonitor : BaseDao<Pass>() {

    /**
     * observedEntities lets the returned Flow re-run after writes to passes; purgeExpired takes
     * only its first emission as a snapshot.
     */
    @RawQuery(observedEntities = [Pass::class])
    protected abstract fun observeQuery(sql: RawSqlQuery): Flow<List<Pass>>

    @Query("DELETE FROM passes")
    abstract suspend fun deleteAll()

    @Query("DELETE FROM passes WHERE user_id = :userId AND is_active = :isActive")
    abstract suspend fun deleteByUserAndActive(userId: String, isActive: Boolean)

    /** Drops the cached passes past their stale window; the fresh ones stay. */
    @Transaction
    open suspend fun purgeExpired() {
        val passes = observeQuery(RawSqlQuery("SELECT * FROM passes")).first()
        // Returns without writing when nothing is stale, so a fresh cache costs one read.
        if (passes.none { it.isStale() }) return
        // Staleness is decided in Kotlin by isStale, not in SQL, so the table is cleared and the
        // fresh rows of the snapshot reinserted.
        deleteAll()
        insertAll(passes.filterNot { it.isStale() })
    }

    /** The user's passes of this active state are replaced by [passes]. */
    @Transaction
    open suspend fun replaceForUser(userId: String, passes: List<PassDto>, isActive: Boolean) {
        // Only rows matching both user and active flag go, so the user's passes of the other state
        // stay.
        deleteByUserAndActive(userId, isActive)
        insertAll(passes.map { it.toEntity(userId, isActive) })
    }

    /**
     * The user's cached passes of one kind at the given sites, latest expiry first: [limit] rows
     * from page [page] of [pageSize] rows. Emits again whenever the passes table changes.
     */
    open fun getPassesFlow(
        userId: String,
        siteIds: List<Long>,
        isActive: Boolean,
        page: Int,
        pageSize: Int,
        limit: Int,
    ): Flow<List<Pass>> {
        val sites = siteIds.joinToString(",") { "?" }
        val sql = "SELECT * FROM passes WHERE user_id = ? AND is_active = ? AND site_id IN ($sites) " +
            "ORDER BY expiration_date DESC LIMIT ? OFFSET ?"
        // Arguments follow placeholder order: user, active flag, each site, limit, then offset
        // page * pageSize; e.g. page 2, pageSize 20, limit 20 reads rows 41 to 60.
        val args = listOf<Any>(userId, isActive) + siteIds + listOf(limit, page * pageSize)
        return observeQuery(RawSqlQuery(sql, args.toTypedArray()))
    }

    /** Stores the user's [passes]: a pass already cached is overwritten, the others added. */
    open suspend fun savePasses(userId: String, passes: List<app.domain.Pass>) {
        replaceAll(passes.map { it.toEntity(userId) })
    }

    /** The user's cached passes of this active state are replaced by [passes]. */
    @Transaction
    open suspend fun updatePasses(userId: String, passes: List<app.domain.Pass>, isActive: Boolean) {
        // The delete and the upserts share one transaction, so this state's rows are swapped as a
        // whole.
        deleteByUserAndActive(userId, isActive)
        replaceAll(passes.map { it.toEntity(userId) })
    }

    /**
     * Dates become ISO date-time text, and isActive is taken from the domain pass itself.
     */
    private fun app.domain.Pass.toEntity(userId: String) = Pass(
        id = id,
        productId = scheduleId,
        name = name,
        totalSessions = totalVisits,
        sessionsRemaining = visitsLeft,
        isActive = isActive,
        expirationDate = expiresAt?.let { ISO_DATETIME_FORMAT.format(it) },
        activatedDate = activatedAt?.let { ISO_DATETIME_FORMAT.format(it) },
        paymentDate = purchasedAt?.let { ISO_DATETIME_FORMAT.format(it) },
        isUnlimited = isUnlimited,
        programId = programId,
        programType = variant?.name,
        siteName = siteName,
        siteId = siteId,
        clientId = contractId,
        userId = userId,
    )

    /**
     * Missing API numbers become 0 and a missing unlimited flag false; the active flag comes from
     * the caller, not the API model.
     */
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
