/*
 * Shows the More menu as a RecyclerView list built on the platform's one-line list row. The owner
 * gives the rows with submitItems and the click handler with setOnItemClick, in either order.
 */
package menu

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import presentation.Destination

/** The More menu's entries, one text row each; a click on a row hands on its destination. */
class MenuAdapter : RecyclerView.Adapter<MenuAdapter.Holder>() {
    private var items: List<MenuItem> = emptyList()
    /**
     * The default does nothing, so a click before a listener is set is ignored.
     */
    private var onItemClick: (Destination) -> Unit = {}

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * simple_list_item_1 contains this text view; the !! throws if the row layout lacks it.
         */
        val title: TextView = view.findViewById<TextView>(android.R.id.text1)!!
    }

    fun setOnItemClick(listener: (Destination) -> Unit) {
        onItemClick = listener
    }

    fun submitItems(newItems: List<MenuItem>) {
        items = newItems
        // Every row is rebound, since the new list is not compared with the old one.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_1, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        holder.title.text = item.title
        // The lambda reads onItemClick at click time, so a listener set after binding still
        // receives clicks from rows already shown.
        holder.itemView.setOnClickListener { onItemClick(item.destination) }
    }

    override fun getItemCount(): Int = items.size
}
