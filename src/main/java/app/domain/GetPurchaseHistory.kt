/*
 * Turns the selected user id into a stream of purchase lists. Each time the selected user changes,
 * flatMapLatest drops the request in progress and starts one for the new user.
 */
package app.domain

import app.api.connect.ConnectUserService
import app.mapping2.toPurchase
import app.pair.CredentialsManager
import identity.SyncClient
import java.util.Date
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf

/**
 * The selected user's whole purchase history at the selected site, newest first, read from the
 * purchase history service (it is not cached, so every read is a refresh); none without a
 * selected user.
 */
class GetPurchaseHistory(
    private val getSelectedIdentityUserId: SyncClient,
    private val connectUserService: ConnectUserService,
    private val credentialsManager: CredentialsManager,
) {
    operator fun invoke(forceRefresh: Boolean): Flow<List<Purchase>> =
        getSelectedIdentityUserId.observeSelectedUserId().flatMapLatest { userId ->
            if (userId == null) return@flatMapLatest flowOf(emptyList())
            flow {
                // The date range runs from the epoch to now. The site comes from the credentials
                // manager, not from the selected user.
                val response = connectUserService.getPurchaseHistory(
                    credentialsManager.getSiteId().toString(), userId.value, Date(0), Date()
                )
                // A response without a body gives an empty list instead of failing.
                emit(response.body().orEmpty().map { it.toPurchase() })
            }
        }
}
