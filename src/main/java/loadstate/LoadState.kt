/*
 * Three load states, which the footer adapter turns into a progress bar, a retry button or no row.
 */
package loadstate

/** Where loading a list stands: running, done, or failed with [Error.error]. */
sealed class LoadState {
    object Loading : LoadState()

    object NotLoading : LoadState()

    data class Error(val error: Throwable) : LoadState()
}
