/*
 * Shows a member's scheduled visits as a collapsible, sectioned RecyclerView list. The base
 * adapter groups the items under headers that sectionHeaderText picks by visit type.
 * getItemViewType splits regular rows into three codes, and getLayoutResource, createViewHolder
 * and bindViewHolder dispatch on those same codes to three inner row holders. Callbacks come in
 * through setListeners, and each holder looks them up only when a click happens, so rows bound
 * before setListeners still reach the callbacks. Each visit holder maps its item into a state
 * object, fills its views, and builds a newline-separated accessibility description that it puts
 * on the row root.
 */
package feature.profile

import android.content.Context
import android.view.View
import android.widget.Button
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isGone
import androidx.recyclerview.widget.RecyclerView
import app.image.ImageLoader
import app.profile.form.isUpcoming
import app.profile.form.toCardState
import app.profile.form.toEmptyVisitItemState
import app.profile.form.toScheduleItem
import app.core.StateNode
import theme.getThemeColor as resolveThemeColor
import app.theme.themedDrawable
import app.ui.adapter.BaseRecyclerAdapter
import app.profile.VisitType
import com.weldaza.fma.feature.common.view.setOnClick
import com.weldaza.namastefitness.R
import databinding.EmptyActionRowBinding
import databinding.HeaderRowBinding
import databinding.PreviousVisitRowBinding
import databinding.UpcomingVisitRowBinding
import actions.ActionButtonState
import presentation.ActionState
import presentation.EmptyVisitItemState
import presentation.PreviousVisitItemState
import app.profile.model.ProfileScheduleItem
import app.profile.model.RatingState
import presentation.UpcomingVisitState
import java.lang.ref.WeakReference

/**
 * The header provider is built by a companion function because it must be passed to the superclass
 * constructor, before this instance exists.
 */
class ProfileScheduleVisitAdapter(
    context: Context,
    items: List<ProfileScheduleItem>
) : BaseRecyclerAdapter<ProfileScheduleItem>(
    context = context,
    headerRowLayoutResource = R.layout.profile_schedule_header_row,
    headerRowTitleViewId = android.R.id.text1,
    items = items,
    headerTextProvider = createHeaderProvider(context)
) {
    init {
        // Section collapsing relies on HeaderViewHolder, which supplies the right icon and the two
        // angles it rotates between.
        setCollapsible(true)
    }

    companion object {
        /**
         * Lives in the companion so it can be called while the superclass constructor arguments
         * are evaluated.
         */
        fun createHeaderProvider(context: Context): HeaderTextProvider<ProfileScheduleItem> =
            HeaderTextProvider<ProfileScheduleItem> { item ->
                sectionHeaderText(context, item)
            }

        /**
         * Every type other than UPCOMING gets the previous-section label, so an
         * Empty(VisitType.UPCOMING) placeholder falls under the upcoming header.
         */
        private fun sectionHeaderText(context: Context, item: ProfileScheduleItem): String {
            val resId = if (item.type == VisitType.UPCOMING) {
                R.string.profile_schedule_upcoming_section_header_label
            } else {
                R.string.profile_schedule_previous_section_header_label
            }
            return context.getString(resId)
        }

    }

    /**
     * The click, action and explore callbacks are read through weak references, while
     * heldListeners keeps them strongly reachable for as long as this adapter lives.
     */
    private var heldListeners: List<Any>? = null
    /**
     * Stays null until setListeners runs, and clicks before that do nothing because every read
     * goes through ?.get()?.
     */
    private var clickListener: WeakReference<(StateNode) -> Unit>? = null
    private var actionListener: WeakReference<(ActionButtonState, Int) -> Unit>? = null
    private var exploreListener: WeakReference<(ActionState) -> Unit>? = null

    /**
     * Held strongly rather than weakly, so it needs no entry in heldListeners.
     */
    private var viewMetricsClickListener: ((PreviousVisitItemState) -> Unit)? = null
    fun setListeners(
        clickListener: (StateNode) -> Unit,
        actionListener: (ActionButtonState, Int) -> Unit,
        exploreListener: (ActionState) -> Unit,
        viewMetricsClick: (PreviousVisitItemState) -> Unit
    ) {
        // The adapter keeps its own references to these lambdas so the rows keep responding.
        this.heldListeners = listOf(clickListener, actionListener, exploreListener)
        // Each weak reference wraps the same lambda instance that heldListeners keeps, so get()
        // returns it for as long as this adapter keeps the list.
        this.clickListener = WeakReference(clickListener)
        this.actionListener = WeakReference(actionListener)
        this.exploreListener = WeakReference(exploreListener)
        this.viewMetricsClickListener = viewMetricsClick
    }
    /**
     * The item is read before the check, so the returned value never includes the placeholder this
     * call may append.
     */
    fun itemAtPosition(position: Int): ProfileScheduleItem {
        val item = super.getItemAt(position)
        // Add an empty state action if the [Upcoming] section has no items.
        val upcomingSection = context.getString(R.string.profile_schedule_upcoming_section_header_label)
        // Looks up the section by the same string that sectionHeaderText returns for UPCOMING
        // items. The appended placeholder also has type UPCOMING, so it carries that label too.
        if (findItemsByTitle(upcomingSection).isEmpty()) {
            addItem(ProfileScheduleItem.Empty(VisitType.UPCOMING))
        }
        return item
    }

    // The base adapter reports -59 for regular items; those are split into
    // upcoming (-590), previous (-591) and empty (-589) rows.
    override fun getItemViewType(position: Int): Int {
        val viewType = super.getItemViewType(position)
        // Any code other than -59, such as a header row's, passes through unchanged.
        if (viewType != -59) return viewType
        // A Visit is classed by node.isUpcoming() rather than by its type field. For example, a
        // visit whose node reports upcoming yields -590.
        return when (val item = getItem(position)) {
            is ProfileScheduleItem.Visit -> if (item.node.isUpcoming()) -590 else -591
            is ProfileScheduleItem.Empty -> -589
        }
    }

    /**
     * Previous rows receive a mapped state from toScheduleItem, while upcoming rows receive the
     * Visit itself, because that holder also reads its loading flags. A Visit with any other code
     * binds nothing.
     */
    override fun bindViewHolder(position: Int, viewHolder: RecyclerView.ViewHolder, viewType: Int) {
        when (val item = getItem(position)) {
            is ProfileScheduleItem.Empty -> (viewHolder as EmptyVisitViewHolder).bindItem(item.toEmptyVisitItemState(context))
            is ProfileScheduleItem.Visit -> when (viewType) {
                -591 -> (viewHolder as PreviousVisitViewHolder).bindItem(item.node.toScheduleItem(context))
                -590 -> (viewHolder as UpcomingVisitViewHolder).bindItem(item)
            }
        }
    }

    override fun createViewHolder(viewType: Int, view: View): RecyclerView.ViewHolder {
        // These codes must match those from getItemViewType and getLayoutResource. Any other code
        // throws.
        return when (viewType) {
            -591 -> PreviousVisitViewHolder(PreviousVisitRowBinding.bind(view))
            -590 -> UpcomingVisitViewHolder(UpcomingVisitRowBinding.bind(view))
            -589 -> EmptyVisitViewHolder(EmptyActionRowBinding.bind(view))
            else -> throw IllegalStateException("Invalid view type")
        }
    }

    override fun createHeaderViewHolder(convertView: View): HeaderHolder =
        HeaderViewHolder(HeaderRowBinding.bind(convertView))

    override fun getLayoutResource(viewType: Int): Int {
        // This uses the same three codes as createViewHolder, so each layout is bound by its own
        // binding class.
        return when (viewType) {
            -591 -> R.layout.fragment_profile_schedule_previous_visit_row
            -590 -> R.layout.fragment_profile_schedule_upcoming_visit_row
            -589 -> R.layout.fragment_profile_empty_action_row
            else -> throw IllegalStateException("Invalid view type")
        }
    }

    override fun getEmptyText(): String = ""

    private inner class HeaderViewHolder(
        private val binding: HeaderRowBinding
    ) : HeaderHolder(binding.root) {
        override fun getRightIconView(): View? = binding.rightIcon
        /**
         * Expanded and collapsed differ by 180 degrees, so the right icon flips between the two
         * states.
         */
        override fun getExpandedRotation(): Int = 180
        override fun getCollapsedRotation(): Int = 0
    }

    /**
     * Gives the three row holders a common ItemViewHolder supertype.
     */
    private open inner class BaseVisitViewHolder(itemView: View) : ItemViewHolder(itemView)

    private inner class EmptyVisitViewHolder(
        private val binding: EmptyActionRowBinding
    ) : BaseVisitViewHolder(binding.root) {
        private fun onItemClicked(item: EmptyVisitItemState, view: View) {
            // Reads the explore callback only at click time. If it was never set or has been
            // cleared, the click is ignored.
            exploreListener?.get()?.invoke(item.action)
        }

        fun bindItem(item: EmptyVisitItemState) = with(binding) {
            title.text = item.title
            description.text = item.subtitle
            val action = item.action
            // Only a LinkAction shows the button. Other actions hide it, and any listener from an
            // earlier bind stays on the hidden button.
            if (action is ActionState.LinkAction) {
                actionButton.visibility = View.VISIBLE
                actionButton.text = action.label
                actionButton.setOnClickListener { onItemClicked(item, it) }
            } else {
                actionButton.visibility = View.GONE
            }
        }
    }

    private inner class UpcomingVisitViewHolder(
        private val binding: UpcomingVisitRowBinding
    ) : BaseVisitViewHolder(binding.root) {
        private fun onRowClicked(itemState: ProfileScheduleItem.Visit, view: View) {
            // Forwards only the visit node, not its loading flags.
            clickListener?.get()?.invoke(itemState.node)
        }

        private fun onSecondaryActionClicked(item: UpcomingVisitState, holder: UpcomingVisitViewHolder, view: View) {
            // Despite the name, this sends item.primaryAction. It reads holder.layoutPosition when
            // the click happens, not when the row was bound.
            actionListener?.get()?.invoke(item.primaryAction, holder.layoutPosition)
        }

        fun bindItem(itemState: ProfileScheduleItem.Visit) = with(binding) {
            // Collects each shown value on its own line. The result is set on the root at the end
            // of the bind.
            val contentDescription = StringBuilder()
            val upcoming = itemState.node.toCardState(context)
            // The listener is replaced on every bind, so it always captures the currently bound
            // item.
            itemView.setOnClickListener { view ->
                this@UpcomingVisitViewHolder.onRowClicked(itemState, view)
            }
            dayOfWeek.text = upcoming.dayOfWeek
            contentDescription.append(upcoming.dayOfWeek).append('\n')
            date.text = upcoming.date
            contentDescription.append(upcoming.date).append('\n')
            timeZone.text = upcoming.timeZone
            if (upcoming.timeZone.isNotBlank()) {
                timeZone.visibility = View.VISIBLE
                // The description gets timeZoneLabel, not the raw time zone text.
                contentDescription.append(upcoming.timeZoneLabel).append('\n')
            }
            timeRange.text = upcoming.timeRange
            timeRange.contentDescription = upcoming.timeRangeDescription
            contentDescription.append(upcoming.timeRangeDescription).append('\n')
            startTime.text = upcoming.startTime
            contentDescription.append(upcoming.startTime).append('\n')
            // A blank name hides the staff view. When it is shown, isInstructorAssigned chooses
            // the icon's visibility and the text color.
            if (upcoming.staffName.isNotBlank()) {
                staffName.text = upcoming.staffName
                staffName.visibility = View.VISIBLE
                instructorAssignedIcon.visibility = if (upcoming.isInstructorAssigned) View.VISIBLE else View.GONE
                staffName.setTextColor(
                    staffName.context.resolveThemeColor(
                        if (upcoming.isInstructorAssigned) R.attr.brandColorSecondary else R.attr.secondaryTextColor
                    )
                )
                contentDescription.append(upcoming.staffName).append('\n')
            } else {
                staffName.visibility = View.GONE
            }
            duration.text = upcoming.duration
            contentDescription.append(upcoming.duration).append('\n')
            // A null spot hides both views. A spot with a null imageUrl shows only its name.
            with(upcoming.spotIcon) {
                this?.let {
                    ImageLoader.load(spotIcon, it.imageUrl, null)
                    val label = it.label(context)
                    spotName.text = label
                    contentDescription.append(label).append('\n')
                }
                spotIcon.visibility = if (this?.imageUrl != null) View.VISIBLE else View.GONE
                spotName.visibility = if (this != null) View.VISIBLE else View.GONE
            }
            if (upcoming.bookingLocation.isNotEmpty()) {
                bookingLocation.text = upcoming.bookingLocation
                bookingLocationLabel.visibility = View.VISIBLE
                bookingLocation.visibility = View.VISIBLE
                contentDescription.append(upcoming.bookingLocation).append('\n')
            } else {
                bookingLocationLabel.visibility = View.GONE
                bookingLocation.visibility = View.GONE
            }
            // While secondary loading runs, the icon and label are cleared and the progress bar is
            // shown. Whether the button shows at all still depends only on it not being NoAction.
            secondaryAction.icon = if (itemState.isSecondaryLoading) {
                null
            } else {
                secondaryAction.context.themedDrawable(
                    secondaryAction.context.resolveThemeColor(R.attr.brandContrastingColor),
                    R.drawable.ic_livestream
                )
            }
            secondaryProgressBar.visibility = if (itemState.isSecondaryLoading) View.VISIBLE else View.GONE
            secondaryAction.visibility = if (upcoming.secondaryAction != ActionButtonState.NoAction) {
                View.VISIBLE
            } else {
                View.GONE
            }
            // The label goes into the description only when it is actually displayed.
            secondaryAction.text = if (itemState.isSecondaryLoading) "" else {
                contentDescription.append(upcoming.secondaryAction.label).append('\n')
                upcoming.secondaryAction.label
            }
            // layoutPosition is read at click time, so a row that has moved reports its current
            // position.
            secondaryAction.setOnClick {
                actionListener?.get()?.invoke(upcoming.secondaryAction, layoutPosition)
            }
            primaryProgressBar.visibility = if (itemState.isPrimaryLoading) View.VISIBLE else View.GONE
            primaryAction.text = if (itemState.isPrimaryLoading) "" else {
                contentDescription.append(upcoming.primaryAction.label).append('\n')
                upcoming.primaryAction.label
            }
            // The primary button goes through onSecondaryActionClicked, which sends
            // upcoming.primaryAction along with the row position.
            primaryAction.setOnClickListener { view ->
                this@UpcomingVisitViewHolder.onSecondaryActionClicked(upcoming, this@UpcomingVisitViewHolder, view)
            }
            // The builder is assigned directly as the CharSequence description.
            root.contentDescription = contentDescription
        }
    }

    private inner class PreviousVisitViewHolder(
        private val binding: PreviousVisitRowBinding
    ) : BaseVisitViewHolder(binding.root) {
        /**
         * noneStateVisibility lets the caller choose between GONE, which collapses the space, and
         * INVISIBLE, which keeps it so the chain keeps its shape.
         */
        private fun setActionButton(button: Button, actionButtonState: ActionButtonState, noneStateVisibility: Int) {
            if (actionButtonState is ActionButtonState.NoAction) {
                button.visibility = noneStateVisibility
            } else {
                button.visibility = View.VISIBLE
                button.text = actionButtonState.label
                button.setOnClick {
                    actionListener?.get()?.invoke(actionButtonState, layoutPosition)
                }
            }
        }

        /**
         * Holders are recycled, so this undoes the two-button arrangement. It hides the metrics
         * button, sets endToEnd to 0, and unsets startToStart and endToStart.
         */
        private fun resetActionButtonLayout(rowBinding: PreviousVisitRowBinding) {
            rowBinding.viewMetricsActionButton.isGone = true
            with(rowBinding.actionButton) {
                val layoutParams = layoutParams as ConstraintLayout.LayoutParams
                layoutParams.endToEnd = 0
                layoutParams.startToStart = ConstraintLayout.LayoutParams.UNSET
                layoutParams.horizontalChainStyle = ConstraintLayout.LayoutParams.CHAIN_SPREAD_INSIDE
                layoutParams.endToStart = ConstraintLayout.LayoutParams.UNSET
                setLayoutParams(layoutParams)
            }
        }

        fun bindItem(item: PreviousVisitItemState) {
            with(binding) {
                val contentDescription = StringBuilder()
                // Previous visits take no row click, and clearing the listener drops any one left
                // from an earlier bind.
                itemView.setOnClickListener(null)
                dayOfWeek.text = item.dayOfWeek
                contentDescription.append(item.dayOfWeek).append('\n')
                date.text = item.date
                contentDescription.append(item.date).append('\n')
                timeZone.text = item.timeZone
                if (item.timeZone.isNotBlank()) {
                    timeZone.visibility = View.VISIBLE
                    contentDescription.append(item.timeZoneLabel).append('\n')
                }
                timeRange.text = item.timeRange
                timeRange.contentDescription = item.timeRangeDescription
                contentDescription.append(item.timeRangeDescription).append('\n')
                startTime.text = item.startTime
                contentDescription.append(item.startTime).append('\n')
                if (item.staffName.isNotBlank()) {
                    staffName.text = item.staffName
                    staffName.visibility = View.VISIBLE
                    contentDescription.append(item.staffName).append('\n')
                } else {
                    staffName.visibility = View.GONE
                }
                duration.text = item.duration
                contentDescription.append(item.duration).append('\n')
                item.spotIcon?.let {
                    ImageLoader.load(spotIcon, it.imageUrl, null)
                    val label = it.label(context)
                    spotName.text = label
                    contentDescription.append(label).append('\n')
                }
                spotIcon.visibility = if (item.spotIcon?.imageUrl != null) View.VISIBLE else View.GONE
                spotName.visibility = if (item.spotIcon != null) View.VISIBLE else View.GONE
                // Only a Reviewed rating shows the bar. Any other state hides it.
                when (item.rating) {
                    is RatingState.Reviewed -> {
                        ratingBar.visibility = View.VISIBLE
                        ratingBar.rating = item.rating.rating.value
                    }

                    else -> {
                        ratingBar.visibility = View.GONE
                    }
                }
                root.contentDescription = contentDescription
                // The reset must run before the action setup, so a holder that last showed metrics
                // starts again from the single-button layout.
                resetActionButtonLayout(binding)
                setActionButton(actionButton, item.primaryAction, View.GONE)

                // Metrics appear only when viewMetrics is non-null and enabled. The primary button
                // is then configured again with INVISIBLE for NoAction and constrained from the
                // parent start to the metrics button, so both sit in a spread-inside chain.
                item.viewMetrics?.let { state ->
                    if (state.isViewMetricsEnabled) {
                        viewMetricsActionButton.visibility = View.VISIBLE
                        setActionButton(actionButton, item.primaryAction, View.INVISIBLE)
                        with(actionButton) {
                            val layoutParams = layoutParams as ConstraintLayout.LayoutParams
                            layoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                            layoutParams.endToStart = R.id.view_metrics_action_button
                            layoutParams.horizontalChainStyle = ConstraintLayout.LayoutParams.CHAIN_SPREAD_INSIDE
                            layoutParams.endToEnd = ConstraintLayout.LayoutParams.UNSET
                            setLayoutParams(layoutParams)
                        }
                        viewMetricsActionButton.setOnClick {
                            // Passes the whole bound PreviousVisitItemState to the strongly held
                            // callback, which is null-checked only at click time.
                            viewMetricsClickListener?.invoke(item)
                        }
                    }
                }
            }
        }
    }
}
