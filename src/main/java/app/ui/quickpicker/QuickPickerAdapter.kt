/*
 * Shows settings entries in a RecyclerView as rows with a title, a subtitle and a star checkbox,
 * and forwards row clicks and star toggles to an optional Listener. setItems replaces the whole
 * list and redraws every row, and get exposes an entry by position so a listener can look up the
 * toggled row. A shared bindingInProgress flag, raised only around each bind, keeps the checkbox
 * updates made during binding from reaching the listener.
 */
package app.ui.quickpicker

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.view.ContextThemeWrapper
import androidx.recyclerview.widget.RecyclerView
import app.support.createStarDrawable
import com.weldaza.fma.feature.common.view.setClickListener
import com.weldaza.namastefitness.R
import databinding.ItemPickerBinding
import settings.GlobalSettingsEntry

class QuickPickerAdapter(
  private val itemListener: Listener?
) : RecyclerView.Adapter<QuickPickerAdapter.ItemViewHolder>() {

  /**
   * setItems copies entries into this adapter-owned list, so later changes to the caller's list do
   * not show up here.
   */
  private val items = mutableListOf<GlobalSettingsEntry>()
  private var bindingInProgress = false

  operator fun get(position: Int) = items[position]

  override fun onCreateViewHolder(
    parent: ViewGroup,
    viewType: Int
  ) = ItemPickerBinding
    .inflate(
      LayoutInflater.from(parent.context),
      parent,
      false
    )
    .let(::ItemViewHolder)

  override fun onBindViewHolder(
    holder: ItemViewHolder,
    position: Int
  ) {
    // A recycled holder still carries the previous row's checkbox listener when isChecked is set,
    // so the flag must be raised before bind and lowered after it.
    bindingInProgress = true
    holder.bind(get(position))
    bindingInProgress = false
  }

  override fun getItemCount(): Int = items.size

  /**
   * Clears and refills the list, then calls notifyDataSetChanged so every row rebinds; passing an
   * empty list leaves the picker empty.
   */
  fun setItems(items: List<GlobalSettingsEntry>) {
    this.items.clear()
    this.items += items
    notifyDataSetChanged()
  }

  interface Listener {
    fun onItemClicked(selectedItem: GlobalSettingsEntry)
    /**
     * Receives the adapter and position rather than the entry, so the receiver calls
     * adapter[position] to find the entry.
     */
    fun onStarCheckedChanged(
      adapter: QuickPickerAdapter,
      position: Int,
      isChecked: Boolean
    )
  }

  inner class ItemViewHolder(private val binding: ItemPickerBinding) :
    RecyclerView.ViewHolder(binding.root) {
    fun bind(item: GlobalSettingsEntry) {
      with(binding) {
        title.text = item.title
        subtitle.text = item.subtitle
        starCheckbox.isChecked = item.isStarred
        // A new themed star drawable is built on every bind, using the
        // QuickPickerCheckboxStarsSelected style and the star size dimension.
        starCheckbox.background = ContextThemeWrapper(
          itemView.context,
          R.style.QuickPickerCheckboxStarsSelected
        ).let {
          createStarDrawable(it, R.dimen.quickPickerStarIconSize)
        }
        // Changes made while binding are not reported to the listener
        starCheckbox.setOnCheckedChangeListener { button, isChecked ->
          if (!bindingInProgress) {
            // layoutPosition is read when the toggle happens rather than captured at bind time, so
            // it reflects the row's current place in the layout.
            itemListener?.onStarCheckedChanged(
              adapter = this@QuickPickerAdapter,
              position = layoutPosition,
              isChecked = isChecked
            )
          }
        }
        with(itemView) {
          // Unlike the star listener, the click listener captures the bound item itself, so a
          // click reports that entry even if positions shift.
          setClickListener { itemListener?.onItemClicked(item) }
        }
      }
    }
  }
}
