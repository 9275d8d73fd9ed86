/*
 * Turns a pass into the texts of its list row, active or inactive, and an empty section into its
 * placeholder row. Every text comes from string resources through the given Context. Expiry dates
 * use the default locale's medium date style.
 */
package app.profile.form

import android.content.Context
import app.domain.Pass
import com.weldaza.namastefitness.R
import java.text.DateFormat
import presentation.ActionState
import presentation.ActivePassItem
import presentation.EmptyVisitItemState
import presentation.InactivePassItem
import presentation.PassState

/**
 * The texts of a pass row: its name, the visits it has left and when it expires (or expired).
 */
object ActivePassMapper {

    fun mapActive(pass: Pass, context: Context): ActivePassItem = ActivePassItem(
        title = pass.name,
        subtitle = if (pass.isUnlimited) {
            context.getString(R.string.passes_item_unlimited)
        } else {
            // visitsLeft and totalVisits fill the resource's two format arguments in that order,
            // for example 3 and 10.
            context.getString(R.string.passes_item_visits_left, pass.visitsLeft, pass.totalVisits)
        },
        detail = pass.expiresAt?.let {
            context.getString(R.string.passes_item_expires, DateFormat.getDateInstance(DateFormat.MEDIUM).format(it))
        } ?: context.getString(R.string.passes_item_no_expiration),
    )

    /**
     * An inactive row has no visit count. Its subtitle is the expiry text, or the site name when
     * the pass has no expiry date.
     */
    fun mapInactive(pass: Pass, context: Context): InactivePassItem = InactivePassItem(
        title = pass.name,
        subtitle = pass.expiresAt?.let {
            context.getString(R.string.passes_item_expired, DateFormat.getDateInstance(DateFormat.MEDIUM).format(it))
        } ?: pass.siteName,
    )
}

/**
 * The row of a section with no passes; where buying is on it links to buying one.
 */
object EmptyPassMapper {

    /**
     * The header depends only on whether the section holds active passes. With buying off, the
     * subtitle is empty and no action is offered.
     */
    fun map(item: PassState.Empty, buyEnabled: Boolean, context: Context): EmptyVisitItemState = EmptyVisitItemState(
        title = context.getString(if (item.isActive) R.string.passes_empty_active_header else R.string.passes_empty_inactive_header),
        subtitle = if (buyEnabled) context.getString(R.string.passes_empty_subheader) else "",
        action = if (buyEnabled) ActionState.LinkAction(context.getString(R.string.passes_empty_button_action_label)) else ActionState.NoAction,
    )
}
