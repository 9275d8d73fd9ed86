/*
 * Wraps GetVisitsCount in a flow that first checks for a client record at the selected site.
 */
package app.domain

import app.model.ClassStatus
import app.subscriber.GetSelectedSubscriberClientId
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.map

/**
 * The selected client's attended-class count as the profile shows it: unknown while the user has no
 * client record at the selected site, else each count that GetVisitsCount emits.
 */
class GetVisitsCountState(
    private val fileCache: GetSelectedSubscriberClientId,
    private val getVisitsCount: GetVisitsCount,
) {
    fun asFlow(): Flow<ClassStatus> = flow {
        // The check runs again on every collection, because the flow body reruns each time.
        if (fileCache.execute() == null) {
            emit(ClassStatus.Unknown)
        } else {
            // Each count emitted is wrapped as Attended; once counting has begun, no Unknown
            // follows.
            emitAll(getVisitsCount(Unit).map { ClassStatus.Attended(it) })
        }
    }
}
