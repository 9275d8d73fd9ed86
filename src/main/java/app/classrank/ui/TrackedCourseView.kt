/*
 * Lays out one course card as a column: the class name, then a rank row and a class count with a
 * progress bar, each shown only when its view state is present.
 */
package app.classrank.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.progress.tracking.ProgressTrackingItemViewState

/**
 * One card of the progress tracking pager: the program's class name, the rank reached and the
 * classes taken toward the next one.
 */
@Composable
fun TrackedCourseView(item: ProgressTrackingItemViewState) {
    Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp)) {
        Text(text = item.programClassName, color = item.textColor)
        // A null rank view state leaves the rank row out entirely instead of showing an empty one.
        item.rankViewState?.let { ClassRankItem(it) }
        item.classCountViewState?.let { count ->
            Row {
                // The label takes the leftover width through weight, which pushes the count label
                // to the right edge.
                Text(text = count.label, color = count.labelColor, modifier = Modifier.weight(1f))
                Text(text = count.countLabel, color = count.labelColor)
            }
            // progressRatio is passed through unchanged, and the indicator reads it as a fraction,
            // where 0.5 fills half the bar.
            LinearProgressIndicator(
                progress = count.progressRatio,
                color = count.progressColor,
                backgroundColor = count.secondaryProgressColor,
                modifier = Modifier.fillMaxWidth()
            )
        }
    }
}
