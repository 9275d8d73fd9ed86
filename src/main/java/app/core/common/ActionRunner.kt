package app.core.common

/**
 * Runs an action and keeps its outcome as data: its value as Result.Success, a thrown exception
 * as Result.Error.
 */
object ActionRunner {
    suspend fun <T> run(action: suspend () -> T): Result<T> =
        try {
            Result.Success(action())
        } catch (e: Exception) {
            Result.Error(e)
        }
}
