/*
 * Resolves a staff member's account for a staff id and site by choosing between a local DAO cache
 * and a remote staff service, depending on the data source. fetchStaff dispatches on the source.
 * getStaffFromCache classifies the stored entity as hit, expired or miss. getStaffFromNetwork maps
 * the first remote result and writes it back to the cache unless told to skip. Both paths report
 * failures by throwing, not by returning null.
 */
package core.data

import app.model.StaffRepository as RemoteStaffService
import app.mapping2.toAccount
import compose.internal.InternalStateException
import app.dao.CacheResult
import app.dao.StaffDao
import app.data.DataSource
import app.data.StaffRepository
import app.domain.Account
import app.domainmapping.toAccount
import entity.StaffEntity
import app.entity.isExpired
import app.entitymapping.toStaffEntity
import app.remote.StaffNotFoundException

internal class StaffRepositoryImpl(
    private val remoteStaffService: RemoteStaffService,
    private val cacheStaffService: StaffDao
) : StaffRepository {

    override suspend fun fetchStaff(
        staffId: Long,
        siteId: String,
        source: DataSource?
    ): Account {
        return when (source) {
            // Reads only the cache: an expired entry is treated like a miss here and throws, with
            // no network fallback.
            DataSource.NetworkOnlySource -> {
                when (val cacheResult = getStaffFromCache(staffId, siteId)) {
                    is CacheResult.Hit -> cacheResult.value.toAccount()
                    else -> {
                        throw InternalStateException("Staff not found in cache")
                    }
                }
            }
            is DataSource.LocalOnlySource -> getStaffFromNetwork(staffId, siteId)
            is DataSource.CachePolicySource -> getStaffFromNetwork(
                staffId = staffId,
                siteId = siteId,
                skipCache = source.skipCaching,
            )
            // With no source given, a fresh cache hit wins; both a miss and an expired entry fall
            // through to the network, which also refreshes the cache.
            null -> {
                when (val cacheResult = getStaffFromCache(staffId, siteId)) {
                    is CacheResult.Hit -> cacheResult.value.toAccount()
                    else -> getStaffFromNetwork(staffId, siteId)
                }
            }
        }
    }

    // A missing entry is a miss, a stale one is reported as expired.
    private suspend fun getStaffFromCache(staffId: Long, siteId: String): CacheResult<StaffEntity> =
        cacheStaffService.findStaff(staffId, siteId)?.let { staff ->
            if (staff.isExpired()) CacheResult.Expired else CacheResult.Hit(staff)
        } ?: CacheResult.Miss

    private suspend fun getStaffFromNetwork(
        staffId: Long,
        siteId: String,
        skipCache: Boolean = false,
    ): Account {
        val staffList = remoteStaffService.getStaff(listOf(staffId), siteId)
        if (staffList.isEmpty()) {
            throw StaffNotFoundException("Staff not found in remote")
        }

        // Only the first remote result is mapped, even though just one id was requested; the
        // cached row is stored under the given siteId.
        val account = staffList.first().toAccount()
        // skipCache defaults to false, so only CachePolicySource with skipCaching set avoids this
        // upsert.
        if (!skipCache) {
            cacheStaffService.upsert(account.toStaffEntity(siteId))
        }
        return account
    }
}
