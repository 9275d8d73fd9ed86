package app.progress.tracking

import androidx.compose.ui.graphics.Color

/**
 * Progress bar data for a class count: with 3 of 10 classes, countLabel reads "3 / 10" and
 * progressRatio is 0.3, both recomputed on every access.
 */
data class ClassCountViewState(
    val classCount: Int,
    val requiredClassCount: Int,
    val label: String,
    val progressColor: Color,
    val secondaryProgressColor: Color = Color(0xFFC4C4C4),
    val labelColor: Color = Color.Black
) {
    val countLabel: String get() = "$classCount / $requiredClassCount"
    val progressRatio: Float get() = classCount.toFloat() / requiredClassCount
}
