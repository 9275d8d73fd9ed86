/*
 * Rank title and colors for a row; every field is nullable except the text color, which defaults
 * to black.
 */
package app.progress.tracking

import androidx.compose.ui.graphics.Color

data class RankViewState(
    val beltColor: Color? = null,
    val rankTitle: String? = null,
    val textColor: Color = Color.Black,
    val badgeColor: Color? = null
)
