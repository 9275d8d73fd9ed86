/*
 * Holds the filtered progress rows along with card and arrow styling, and exposes the rows by
 * count and index.
 */
package app.progress.tracking

import androidx.compose.ui.graphics.Color

class ProgressTrackingListViewState(
    progressTrackingList: List<ProgressTrackingItemViewState>,
    val cardBackground: Color = Color(0xFFEFF1F3),
    val navigationArrowViewState: NavigationArrowViewState = NavigationArrowViewState()
) {
    // Leaves out a rank-order-1 item whose class count shows no progress.
    private val items: List<ProgressTrackingItemViewState> = progressTrackingList.filter {
        // A row with rankOrder 1 and ratio 0f is dropped; a row with no class count has a null
        // ratio, which is not 0f, so it stays.
        it.rankOrder != 1 || it.classCountViewState?.progressRatio != 0f
    }
    val itemCount: Int get() = items.size
    fun getItem(index: Int): ProgressTrackingItemViewState = items[index]
}
