/*
 * Wraps suspending actions so that their failures come back as Result.Error instead of being
 * thrown.
 */
package app.core.common

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Runs an action and keeps its outcome as data: its value as Result.Success, a thrown exception
 * as Result.Error.
 */
object ActionRunner {
    suspend fun <T> run(action: suspend () -> T): Result<T> =
        try {
            Result.Success(action())
        } catch (e: Exception) {
            // Only Exception is caught, so an Error thrown by the action still propagates.
            Result.Error(e)
        }

    /**
     * runAction and invokeSuspended are plain aliases of run.
     */
    suspend fun <T> runAction(action: suspend () -> T): Result<T> = run(action)

    suspend fun <T> invokeSuspended(action: suspend () -> T): Result<T> = run(action)

    /** Runs actions on the IO dispatcher, their outcome kept as data as [run] keeps it. */
    object IoRunner {
        // Switches to the IO dispatcher and then wraps as run does, so both the action and the
        // Result building happen there.
        suspend fun <T> run(action: suspend () -> T): Result<T> =
            withContext(Dispatchers.IO) { ActionRunner.run(action) }
    }

    val io: IoRunner get() = IoRunner
}
