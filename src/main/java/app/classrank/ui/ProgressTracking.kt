/*
 * Renders a card carousel of tracked courses: a horizontal pager between optional left and right
 * arrows inside a rounded card, with a one-based position counter below it. All content comes from
 * the list view state, which gives the item count, each item by page index and the colors. The
 * pager state drives both the page shown and the counter. Arrow taps move the pager through
 * animated scrolls launched in a coroutine scope that is remembered with the composition.
 */
package app.classrank.ui

import res.NavStrings
import res.ProgressPlurals
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.material.Card
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowLeft
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import app.progress.tracking.ProgressTrackingListViewState
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.rememberPagerState
import kotlinx.coroutines.launch

/**
 * Carries the experimental pager opt-in because it uses HorizontalPager and rememberPagerState, so
 * callers must opt in as well.
 */
@ExperimentalPagerApi
@Composable
fun ProgressTracking(progressTrackingViewState: ProgressTrackingListViewState) {

    // The resources are read once here, because the semantics lambda runs outside composable scope
    // and cannot call stringResource.
    val resources = LocalContext.current.resources

    // With no items nothing is emitted at all, so the pager is never built with a page count of
    // zero.
    if (progressTrackingViewState.itemCount > 0) {
        // This modifier is shared by both arrow buttons so they keep an identical size.
        val navigationButtonModifier = Modifier
            .padding(0.dp)
            .width(30.dp)
            .height(20.dp)
        // The scope survives recompositions and is cancelled when this composable leaves the
        // composition, which also stops any scroll animation an arrow tap started.
        val coroutineScope = rememberCoroutineScope()
        // Looping is turned on only when there are at least two items. A single card stays fixed
        // instead of wrapping onto itself.
        val pagerState = rememberPagerState(
            pageCount = progressTrackingViewState.itemCount,
            infiniteLoop = progressTrackingViewState.itemCount > 1
        )

        // The column stacks the card over the counter, centred horizontally on a white background.
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
            modifier = Modifier.background(Color.White, shape = RectangleShape)
        ) {
            // The card is 120 dp tall with 10 dp padding on every side, so each course view must
            // fit that height. Its corners come from a copy of CircleShape with a 25 pixel corner
            // size, and its colour is the view state's card background, which the counter reuses.
            Card(
                modifier = Modifier
                    .padding(10.dp)
                    .height(120.dp)
                    .fillMaxWidth(),
                shape = CircleShape.copy(all = CornerSize(25.0f)),
                backgroundColor = progressTrackingViewState.cardBackground
            ) {
                // The row spreads arrow, pager and arrow across the full width, centred
                // vertically. With one item, only the pager sits in it.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.SpaceBetween
                ) {
                    // The arrows only appear when there is more than one item, which matches the
                    // looping condition. A single card shows no navigation.
                    if (progressTrackingViewState.itemCount > 1) {
                        // Each tap launches a new scroll that reads currentPage when it starts, so
                        // it steps from the page shown at that moment, not from where an earlier
                        // animation is heading.
                        IconButton(
                            onClick = {
                                coroutineScope.launch {
                                    // The left arrow steps one page back from the current page.
                                    // Reaching earlier pages past the first relies on the looping
                                    // set on the pager state.
                                    pagerState.animateScrollToPage(pagerState.currentPage - 1)
                                }
                            },
                            modifier = navigationButtonModifier
                        ) {
                            // The content description comes from the back navigation string, and
                            // the tint comes from the arrow view state that the right arrow also
                            // uses.
                            Icon(
                                imageVector = Icons.Filled.KeyboardArrowLeft,
                                contentDescription = stringResource(NavStrings.back),
                                tint = progressTrackingViewState.navigationArrowViewState.color,
                            )
                        }
                    }
                    // The pager takes the remaining width via weight, so the fixed 30 dp arrows
                    // keep their size and the card fills the gap.
                    HorizontalPager(
                        state = pagerState,
                        modifier = Modifier.weight(1F, fill = true)
                    ) { page ->
                        TrackedCourseView(progressTrackingViewState.getItem(page))
                    }
                    // The condition matches the left arrow, so both arrows are always shown or
                    // hidden together.
                    if (progressTrackingViewState.itemCount > 1) {
                        // Built like the left arrow, with the same size modifier and scope; only
                        // the step direction and the icon differ.
                        IconButton(
                            onClick = {
                                coroutineScope.launch {
                                    // The right arrow steps one page forward. It shares the
                                    // coroutine scope with the left arrow, so taps launch
                                    // animations tied to this composition.
                                    pagerState.animateScrollToPage(pagerState.currentPage + 1)
                                }
                            },
                            modifier = navigationButtonModifier
                        ) {
                            // Reads the forward string, so screen readers announce the two arrows
                            // differently.
                            Icon(
                                imageVector = Icons.Filled.KeyboardArrowRight,
                                contentDescription = stringResource(NavStrings.forward),
                                tint = progressTrackingViewState.navigationArrowViewState.color,
                            )
                        }
                    }
                }
            }
            // The counter is one-based. For example, currentPage 0 of 3 items reads "1 / 3".
            Text(
                text = "${pagerState.currentPage + 1} / ${progressTrackingViewState.itemCount}",
                modifier = Modifier
                    .background(
                        progressTrackingViewState.cardBackground,
                        CircleShape.copy(all = CornerSize(5.dp))
                    )
                    .padding(horizontal = 10.dp, vertical = 2.dp)
                    .semantics {
                        // The plural form is picked by itemCount, while the arguments fill in the
                        // position and the total. For page index 1 of 5, the arguments are 2 and
                        // 5.
                        contentDescription = resources.getQuantityString(
                            ProgressPlurals.courseCardCountDescription,
                            progressTrackingViewState.itemCount,
                            pagerState.currentPage + 1,
                            progressTrackingViewState.itemCount
                        )
                    }
            )
        }
    }
}
