/*
 * Draws one rank entry as a centered column: an optional colored bar holding an optional square
 * badge, then an optional title. Each part shows only when its RankViewState field is non-null.
 */
package app.classrank.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import app.progress.tracking.RankViewState

@Composable
fun ClassRankItem(classRankViewState: RankViewState) {
    // The column takes 30% of the parent's width and is focusable, so accessibility focus lands on
    // the whole entry.
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
        modifier = Modifier
            .fillMaxWidth(.3f)
            .focusable()
            .semantics {
                contentDescription = classRankViewState.rankTitle ?: ""
            }
    ) {
        // A null beltColor removes the bar and its spacer, so the title moves to the top with no
        // gap.
        classRankViewState.beltColor?.let { beltColor ->
            Box(
                modifier = Modifier
                    .height(20.dp)
                    .background(beltColor)
                    .fillMaxWidth(),
                contentAlignment = Alignment.Center
            ) {
                // The badge is drawn only when both belt and badge colors are set; a 20×20 square
                // centered in the 20-high bar.
                classRankViewState.badgeColor?.let { badgeColor ->
                    Box(
                        modifier = Modifier
                            .height(20.dp)
                            .background(badgeColor)
                            .width(20.dp)
                    )
                }
            }

            Spacer(modifier = Modifier.height(10.dp))
        }

        // A null title shows no text.
        classRankViewState.rankTitle?.let {
            Text(
                text = it,
                color = classRankViewState.textColor
            )
        }
    }
}
