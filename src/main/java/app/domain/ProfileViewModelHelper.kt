/*
 * Builds a pass query for the selected user across every site where the user has an account, then
 * turns each result list into passes-tab rows. When no user is selected, the flow emits one empty
 * list and ends.
 */
package app.domain

import app.data.DataSource
import app.data.PassRepository
import app.query.params.FindSubscribersParam
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import presentation.PassState

/** The active passes of the selected user at the app's sites, as rows of the passes tab. */
class ProfileViewModelHelper(
    private val getSelectedUserIdentityInfo: GetSelectedUserIdentityInfo,
    private val passRepository: PassRepository,
    private val classRepository: ClassRepository,
) {
    /** [remote] reloads them from the server; otherwise the cache answers (the server when it is empty). */
    operator fun invoke(remote: Boolean): Flow<List<PassState>> = flow {
        val userId = getSelectedUserIdentityInfo()?.getUserId()
        if (userId == null) {
            emit(emptyList())
            return@flow
        }
        // The site set comes from ClassRepository.fetch, so a site list load may run before the
        // pass query. The results are sorted by expiration date.
        val param = FindSubscribersParam(
            userId,
            classRepository.fetch(),
            0,
            true,
            20,
            listOf(SubscriberSortField.EXPIRATION_DATE to false),
        )
        emitAll(
            passRepository.findPasses(param, if (remote) DataSource.CachedSource else null)
                .map { passes -> passes.map { PassState.Item(true, it) } }
        )
    }
}
