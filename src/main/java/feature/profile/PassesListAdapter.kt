/*
 * Shows a profile's passes in a list whose header rows can be collapsed, on top of
 * BaseRecyclerAdapter. The base adapter decides which rows are headers. This adapter turns its
 * other rows into three view types: empty, active pass and inactive pass. Those types choose the
 * layout, the view holder and the mapper that builds the row text. Empty rows that carry a link
 * action show a button, and a tap on it passes the action to the listener given through
 * setListener.
 */
package feature.profile

import android.content.Context
import android.view.View
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.weldaza.fma.feature.common.view.setOnClick
import com.weldaza.namastefitness.R
import app.ui.adapter.BaseRecyclerAdapter
import java.lang.ref.WeakReference
import presentation.ActionState
import presentation.ActivePassItem
import presentation.EmptyVisitItemState
import presentation.InactivePassItem
import presentation.PassState
import databinding.ActivePassRowBinding
import databinding.EmptyActionRowBinding
import databinding.HeaderRowBinding
import databinding.InactivePassRowBinding
import app.profile.form.ActivePassMapper
import app.profile.form.EmptyPassMapper

/**
 * Hands the base adapter the header layout, the android.R.id.text1 view id, the items and a text
 * provider that labels items as active or inactive.
 */
class PassesListAdapter(
    private val buyEnabled: Boolean,
    context: Context,
    items: List<PassState>
) : BaseRecyclerAdapter<PassState>(
    context,
    R.layout.profile_schedule_header_row,
    android.R.id.text1,
    items,
    createTextProvider(context),
) {

    init {
        // Turns on collapsing so header rows can expand and fold; HeaderViewHolder supplies the
        // icon angles for each state.
        setCollapsible(true)
    }

    /**
     * Held weakly here and strongly in listenerHolder, so the lambda stays reachable as long as
     * this adapter does.
     */
    private var listener: WeakReference<(state: ActionState) -> Unit>? = null

    private var listenerHolder: ((state: ActionState) -> Unit)? = null

    /**
     * Calling it again drops the strong reference to the old lambda, so only the newest listener
     * is used. Until it is called, button taps do nothing.
     */
    fun setListener(listener: (state: ActionState) -> Unit) {
        this.listenerHolder = listener
        this.listener = WeakReference(listener)
    }

    // Only rows the base adapter reports as -59 get one of this adapter's own pass view types.
    override fun getItemViewType(position: Int): Int = when (val viewType = super.getItemViewType(position)) {
        -59 -> {
            // The item's kind picks the code: Empty gives -605, and an Item with isActive false
            // gives -607. createViewHolder, getItemLayout and bindViewHolder must keep to this
            // same mapping.
            when (val item = getItem(position)) {
                is PassState.Empty -> -605
                is PassState.Item -> if (item.isActive) -606 else -607
            }
        }
        else -> viewType
    }

    /**
     * Any code other than the three pass codes throws an IllegalStateException through error.
     */
    override fun createViewHolder(viewType: Int, view: View): RecyclerView.ViewHolder = when (viewType) {
        -605 -> EmptyPassViewHolder(EmptyActionRowBinding.bind(view))
        -606 -> ActivePassViewHolder(ActivePassRowBinding.bind(view))
        -607 -> InactivePassViewHolder(InactivePassRowBinding.bind(view))
        else -> error("Invalid view type")
    }

    override fun createHeaderViewHolder(convertView: View): ViewHolder = HeaderViewHolder(HeaderRowBinding.bind(convertView))

    /**
     * The casts depend on getItemViewType having picked the holder from the same item kind and
     * isActive flag. If the two disagree, a ClassCastException is thrown.
     */
    override fun bindViewHolder(position: Int, viewHolder: RecyclerView.ViewHolder, viewType: Int) {
        when (val item = getItem(position)) {
            is PassState.Empty -> (viewHolder as EmptyPassViewHolder).bind(EmptyPassMapper.map(item, buyEnabled, context))
            is PassState.Item -> {
                if (item.isActive) {
                    (viewHolder as ActivePassViewHolder).bind(ActivePassMapper.mapActive(item.pass, context))
                } else {
                    (viewHolder as InactivePassViewHolder).bind(ActivePassMapper.mapInactive(item.pass, context))
                }
            }
        }
    }

    override fun getItemLayout(viewType: Int): Int = when (viewType) {
        -607 -> R.layout.fragment_profile_passes_inactive_pass_row
        -606 -> R.layout.fragment_profile_passes_active_pass_row
        -605 -> R.layout.fragment_profile_empty_action_row
        else -> error("Invalid view type")
    }

    override fun getEmptyMessage(): String = ""

    private abstract inner class BaseViewHolder<T>(itemView: View) : ItemViewHolder(itemView)

    private inner class HeaderViewHolder(private val binding: HeaderRowBinding) : ViewHolder(binding.root) {

        /**
         * The header's trailing icon turns 180 degrees when its section is expanded and back to 0
         * when collapsed.
         */
        override fun getExpandedRotation(): Int = 180

        override fun getCollapsedRotation(): Int = 0

        override fun getTrailingView(): View = binding.rightIcon
    }

    private inner class InactivePassViewHolder(private val binding: InactivePassRowBinding) : BaseViewHolder<InactivePassItem>(binding.root) {

        lateinit var item: InactivePassItem

        fun bind(item: InactivePassItem) {
            this.item = item

            binding.title.text = item.title
            binding.subtitle.text = item.subtitle
        }
    }

    private inner class ActivePassViewHolder(private val binding: ActivePassRowBinding) : BaseViewHolder<ActivePassItem>(binding.root) {

        lateinit var item: ActivePassItem

        fun bind(item: ActivePassItem) {
            this.item = item

            binding.title.text = item.title
            binding.subtitle.text = item.subtitle
            binding.detail.text = item.detail
        }
    }

    private inner class EmptyPassViewHolder(private val binding: EmptyActionRowBinding) : BaseViewHolder<EmptyVisitItemState>(binding.root) {

        /**
         * Holds the last bound state. Reading it before bind throws, because it is lateinit.
         */
        lateinit var item: EmptyVisitItemState

        fun bind(item: EmptyVisitItemState) {
            this.item = item

            binding.title.text = item.title
            binding.subtitle.text = item.subtitle

            // Only a LinkAction shows the button. Any other action sets it to GONE so that no
            // space is kept for it. Holders are recycled, so a row that had a button before must
            // have it hidden again.
            when (val action = item.action) {
                is ActionState.LinkAction -> {
                    binding.exploreButton.isVisible = true
                    binding.exploreButton.text = action.label
                    // The listener is looked up at tap time, so setListener also reaches rows that
                    // are already bound. If none is set, the tap does nothing.
                    binding.exploreButton.setOnClick {
                        (listener?.get())?.invoke(item.action)
                    }
                }
                else -> {
                    binding.exploreButton.isGone = true
                }
            }
        }
    }

    companion object Factory {
        /**
         * Labels each item by its isActive flag alone, using the active or inactive passes string.
         */
        fun createTextProvider(
            context: Context
        ): HeaderTextProvider<PassState> = HeaderTextProvider { item: PassState ->
            context.getString(
                if (item.isActive) {
                    R.string.passes_item_active
                } else {
                    R.string.passes_item_inactive
                }
            )
        }
    }
}
