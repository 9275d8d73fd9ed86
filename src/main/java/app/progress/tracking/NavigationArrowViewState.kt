/*
 * Accessibility descriptions and a grey tint used by default for the previous and next page
 * arrows.
 */
package app.progress.tracking

import androidx.compose.ui.graphics.Color

data class NavigationArrowViewState(
    val leftArrowDescription: String = "Go to previous page",
    val rightArrowDescription: String = "Go to next page",
    val color: Color = Color(0xFF5A5E66)
)
