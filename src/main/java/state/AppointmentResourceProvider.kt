package state

import androidx.annotation.ColorRes
import androidx.annotation.StringRes

/** The primary action button's label and colour. */
data class AppointmentResourceProvider(
    @StringRes val labelRes: Int,
    @ColorRes val colorRes: Int,
)
