package popup

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.lifecycle.LifecycleOwner
import booking.BookingViewModel
import com.weldaza.namastefitness.R

/**
 * Drop-down picker of the family member the screen acts for, titled [titleRes].
 */
class UserSelectionPopupWindow(
    context: Context,
    inflater: LayoutInflater,
    private val lifecycleOwner: LifecycleOwner,
    private val viewModel: BookingViewModel,
    @StringRes titleRes: Int,
) : PopupWindow(
    inflater.inflate(R.layout.popup_user_selection, null, false),
    ViewGroup.LayoutParams.WRAP_CONTENT,
    ViewGroup.LayoutParams.WRAP_CONTENT,
    true,
) {
    init {
        contentView.findViewById<TextView>(R.id.popup_title)!!.text = context.getString(titleRes)
    }

    /** Opens the picker below [anchor]. */
    fun show(anchor: View) = showAsDropDown(anchor)
}
