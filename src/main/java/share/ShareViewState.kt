/*
 * Turns share clicks into events on a single-event LiveData that the screen observes through the
 * read-only share property, so a summary set once is not shared again.
 */
package share

import app.core.common.SingleEventLiveData
import androidx.lifecycle.LiveData
import classaction.ClassSummary

/** Sharing the class: the summary to share, handed once to the screen that builds the share text. */
class ShareViewState {
    private val _share = SingleEventLiveData<ClassSummary>()
    val share: LiveData<ClassSummary> = _share

    /** Nothing is shared while the class is not loaded. */
    fun onShareClicked(summary: ClassSummary?) {
        summary?.let { _share.value = it }
    }
}
