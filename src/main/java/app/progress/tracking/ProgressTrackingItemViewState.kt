/*
 * One row of the progress list; its rank and class-count parts are optional, and rankOrder decides
 * whether the list filters the row out.
 */
package app.progress.tracking

import androidx.compose.ui.graphics.Color

data class ProgressTrackingItemViewState(
    val programClassName: String,
    val rankViewState: RankViewState? = null,
    val classCountViewState: ClassCountViewState? = null,
    val textColor: Color = Color.Black,
    val rankOrder: Int,
    val status: ClassStatus? = null
)
