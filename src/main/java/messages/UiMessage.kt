package messages

import androidx.annotation.StringRes

/** A message for the user: its text, and whether it goes away by itself (no retry offered). */
data class UiMessage(
    @StringRes val messageRes: Int,
    val autoDismiss: Boolean = false
)
