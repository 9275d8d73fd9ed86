/*
 * Watches the selected user id and streams that user's passes, each wrapped as PassState.Item with
 * false. A null id yields a single empty list. A new id cancels the previous user's query, so
 * results from an earlier user are dropped.
 */
package app.domain

import app.domain.SubscriberSortField as PassSortField
import app.core.UseCase
import app.data.DataSource
import app.data.PassRepository
import identity.SyncClient
import presentation.PassState
import app.query.params.FindSubscribersParam
import app.query.params.InactivePassesParam
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map

class GetInactivePasses(
    private val getSelectedIdentityUserId: SyncClient,
    private val userPassesRepository: PassRepository,
    private val getUserSiteIds: ClassRepository
) : UseCase<InactivePassesParam, List<PassState>> {
    override fun invoke(param: InactivePassesParam?): Flow<List<PassState.Item>> {
        return getSelectedIdentityUserId.observeSelectedUserId().flatMapLatest { identityUserId ->
            if (identityUserId == null) return@flatMapLatest flowOf(emptyList())
            val siteIds = getUserSiteIds.fetch()
            // Site ids are fetched again for each user id. CachedSource is used only when
            // param.dataSource() is true, and null otherwise, including for a null param.
            userPassesRepository.findPasses(
                FindSubscribersParam(
                    identityUserId,
                    siteIds,
                    0,
                    false,
                    20,
                    listOf(PassSortField.EXPIRATION_DATE to false),
                ),
                dataSource = if (param?.dataSource() == true) DataSource.CachedSource else null
            ).map { passes ->
                passes.map { PassState.Item(false, it) }
            }
        }
    }

    companion object
}
