/*
 * Builds a focusable drop-down that lists the signed-in member and their related users as rows,
 * and acts for the one tapped. The rows are rebuilt from the view model's relatedUsers LiveData
 * whenever it changes while lifecycleOwner is active, and again just before each showing.
 */
package popup

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.lifecycle.LifecycleOwner
import booking.BookingViewModel
import com.weldaza.fma.feature.authentication.domain.IdentityUserId
import com.weldaza.namastefitness.R
import identity.UserIdentityInfo

/**
 * Drop-down picker of the family member the screen acts for, titled [titleRes]: the signed-in
 * member, then the users related to them ([BookingViewModel.relatedUsers]); picking one makes the
 * screens act for them ([BookingViewModel.selectUser]) and closes the picker.
 */
class UserSelectionPopupWindow(
    context: Context,
    private val inflater: LayoutInflater,
    private val lifecycleOwner: LifecycleOwner,
    private val viewModel: BookingViewModel,
    @StringRes titleRes: Int,
) : PopupWindow(
    inflater.inflate(R.layout.popup_user_selection, null, false),
    ViewGroup.LayoutParams.WRAP_CONTENT,
    ViewGroup.LayoutParams.WRAP_CONTENT,
    true,
) {
    /**
     * The container the user rows are added to; the !! fails at construction if
     * popup_user_selection lacks it.
     */
    private val rows = contentView.findViewById<LinearLayout>(R.id.popup_users)!!

    init {
        contentView.findViewById<TextView>(R.id.popup_title)!!.text = context.getString(titleRes)
        viewModel.relatedUsers.observe(lifecycleOwner) { showUsers(it) }
    }

    private fun showUsers(related: List<UserIdentityInfo.RelatedUserItem>) {
        // Clears the old rows first, so each rebuild shows the list once rather than appending to
        // it.
        rows.removeAllViews()
        // The member comes first and is left out when member() is null; for example, a null member
        // and two related users give two rows.
        val users: List<UserIdentityInfo> = listOfNotNull(viewModel.member()) + related
        for (user in users) {
            val row = inflater.inflate(android.R.layout.simple_list_item_1, rows, false) as TextView
            // A row shows the name, or the email when the name is empty, or nothing when the email
            // is null too.
            row.text = user.name.ifEmpty { user.email().orEmpty() }
            row.setOnClickListener { pick(user.getUserId()) }
            rows.addView(row)
        }
    }

    /**
     * Each subtype keeps its own email, so the when picks it by type.
     */
    private fun UserIdentityInfo.email(): String? = when (this) {
        is UserIdentityInfo.RelatedUserItem -> email
        is UserIdentityInfo.User -> email
    }

    private fun pick(userId: IdentityUserId) {
        viewModel.selectUser(userId)
        // The popup closes once the choice has been passed on.
        dismiss()
    }

    /** Opens the picker below [anchor]. */
    fun show(anchor: View) = showAsDropDown(anchor)

    /**
     * Overriding the framework call means both show and any direct showAsDropDown rebuild the rows
     * first.
     */
    override fun showAsDropDown(anchor: View?) {
        // The member may have signed in since the list was first shown.
        viewModel.relatedUsers.value?.let { showUsers(it) }
        super.showAsDropDown(anchor)
    }
}
