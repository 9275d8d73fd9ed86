/*
 * The passes tab's two states: loaded rows with a private buy switch, or a load error.
 */
package t6

import presentation.PassState

/** What the passes tab shows: the pass rows, or the error that kept them from loading. */
sealed class PassesUiState {
    /** The pass rows; [buyEnabled] says whether an empty section offers buying a pass. */
    data class LoadedState(val passes: List<PassState>, private val buyEnabled: Boolean) : PassesUiState() {
        /**
         * buyEnabled stays private and is reachable only through PassesFlags, where callers read
         * it as enabled.
         */
        fun flags(): PassesFlags = PassesFlags(enabled = buyEnabled)
    }

    data class ErrorState(val error: Throwable) : PassesUiState()
}

/** The gym's switches that the passes list follows: [enabled], buying passes from an empty section. */
data class PassesFlags(val enabled: Boolean)
