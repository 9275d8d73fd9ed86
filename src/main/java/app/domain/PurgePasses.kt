/*
 * Deletes expired cached passes by calling purgeExpired on the IO dispatcher, suspending the
 * caller until that call returns and passing on any exception it throws.
 */
package app.domain

import app.core.AsyncPredicate
import app.core.common.DispatcherProvider
import app.dao.ConnectivityMonitor
import kotlinx.coroutines.withContext

class PurgePasses(
    private val cachedPassesRepository: ConnectivityMonitor,
    private val dispatchers: DispatcherProvider
) : AsyncPredicate<Unit, Unit> {

    override suspend operator fun invoke(parameters: Unit?) {
        withContext(dispatchers.ioDispatcher) {
            cachedPassesRepository.purgeExpired()
        }
    }
}
