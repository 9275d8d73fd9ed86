/*
 * Flattens a list of items into header, item and empty-message rows for a RecyclerView, rebuilding
 * the row list lazily. Every mutator and every section toggle clears the cached rows and calls
 * notifyDataSetChanged, so an adapter position always indexes the current rows. Holder creation
 * and binding dispatch on the row kind: headers get the header holder, the empty row reuses the
 * header layout, and item rows go to the subclass hooks. Collapsed sections are remembered by
 * title, so they stay collapsed across item changes.
 */
package app.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

/**
 * A list whose items are grouped under section headers: each item goes under the header text that
 * [headerTextProvider] gives it, sections in the order their first item comes. Headers use
 * [headerRowLayoutResource] with their text in [headerRowTitleViewId]; item rows are the
 * subclass's (view type [ITEM_VIEW_TYPE], which a subclass may split further). When collapsible, a
 * click on a header hides or shows its section's items.
 *
 * The profile lists name the subclass hooks differently (createViewHolder or
 * onCreateItemViewHolder, bindViewHolder or onBindItemViewHolder, getItemLayout, getLayoutResource
 * or getLayoutResId, getEmptyMessage or getEmptyText): each first-named hook defaults to the next,
 * so a subclass overrides whichever one it names.
 */
abstract class BaseRecyclerAdapter<T>(
    context: Context,
    @LayoutRes private val headerRowLayoutResource: Int,
    @IdRes private val headerRowTitleViewId: Int,
    items: List<T>,
    private val headerTextProvider: HeaderTextProvider<T>,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /** The section header text of an item. */
    fun interface HeaderTextProvider<T> {
        fun getHeaderText(item: T): String
    }

    /** A row holding one item. */
    open class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * A header row; its trailing view (if any) turns to show whether the section is expanded.
     */
    abstract class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Degrees that bindHeader turns the trailing view to while the section's items are shown.
         */
        abstract fun getExpandedRotation(): Int

        abstract fun getCollapsedRotation(): Int

        open fun getTrailingView(): View? = null
    }

    /** A header row whose trailing view is its right icon. */
    abstract class HeaderHolder(itemView: View) : ViewHolder(itemView) {
        open fun getRightIconView(): View? = null

        override fun getTrailingView(): View? = getRightIconView()
    }

    /**
     * The default header holder. It has no trailing view, so binding sets only the title and click
     * behaviour.
     */
    private class PlainHeaderHolder(itemView: View) : ViewHolder(itemView) {
        override fun getExpandedRotation(): Int = 0

        override fun getCollapsedRotation(): Int = 0
    }

    /**
     * One entry of the flattened list; its index in rows is its adapter position.
     */
    private sealed class Row {
        class Header(val title: String) : Row()
        class Item<T>(val item: T) : Row()
        class Empty(val message: String) : Row()
    }

    /**
     * Renamed on the JVM so that the property getter does not clash with the getContext function
     * below.
     */
    @get:JvmName("adapterContext")
    val context: Context = context

    /**
     * A private copy, so later changes to the list passed in do not reach the adapter.
     */
    private val items: MutableList<T> = items.toMutableList()
    /**
     * Titles of the sections whose items are hidden. Sections are keyed by header text, and
     * groupBy merges items with equal text into one section.
     */
    private val collapsedSections = mutableSetOf<String>()
    private var collapsible = false

    // Built on first use rather than in the constructor, as the empty message is the subclass's.
    private var builtRows: List<Row>? = null
    /**
     * Every change sets builtRows to null, so the next read rebuilds the rows from items and
     * collapsedSections.
     */
    private val rows: List<Row>
        get() = builtRows ?: buildRows().also { builtRows = it }

    fun getContext(): Context = context

    /** The view holder of an item row of [viewType], on a view inflated from [getItemLayout]. */
    protected open fun createViewHolder(viewType: Int, view: View): RecyclerView.ViewHolder =
        onCreateItemViewHolder(viewType, view)

    /**
     * A subclass that shows items must override one of the two creation hooks; otherwise creating
     * the first item row throws.
     */
    protected open fun onCreateItemViewHolder(viewType: Int, view: View): RecyclerView.ViewHolder =
        throw IllegalStateException("No view holder for view type $viewType")

    protected open fun createHeaderViewHolder(convertView: View): ViewHolder = PlainHeaderHolder(convertView)

    /** Binds the item at adapter [position]. */
    protected open fun bindViewHolder(position: Int, viewHolder: RecyclerView.ViewHolder, viewType: Int) =
        onBindItemViewHolder(position, viewHolder, viewType)

    protected open fun onBindItemViewHolder(position: Int, viewHolder: RecyclerView.ViewHolder, viewType: Int) {}

    @LayoutRes
    protected open fun getItemLayout(viewType: Int): Int = getLayoutResource(viewType)

    @LayoutRes
    protected open fun getLayoutResource(viewType: Int): Int = getLayoutResId(viewType)

    /**
     * Reached only when none of the layout hooks is overridden, in which case inflating an item
     * row throws.
     */
    @LayoutRes
    protected open fun getLayoutResId(viewType: Int): Int =
        throw IllegalStateException("No layout for view type $viewType")

    /** Shown as the only row while there are no items; blank shows nothing. */
    protected open fun getEmptyMessage(): String = getEmptyText()

    /**
     * With this blank default, an empty list shows no rows at all.
     */
    protected open fun getEmptyText(): String = ""

    /**
     * Turning collapsing off also expands every section, so no items stay hidden behind a header
     * that can no longer be clicked.
     */
    fun setCollapsible(collapsible: Boolean) {
        this.collapsible = collapsible
        if (!collapsible) collapsedSections.clear()
        refresh()
    }

    /** The item at adapter [position]; throws for a header row. */
    @Suppress("UNCHECKED_CAST")
    fun getItem(position: Int): T = (rows[position] as Row.Item<T>).item

    /**
     * Takes the item at adapter [position] out of the list and returns it; the caller announces the
     * removal.
     */
    @Suppress("UNCHECKED_CAST")
    protected fun getItemAt(position: Int): T {
        // Throws ClassCastException for a header or empty row.
        val item = (rows[position] as Row.Item<T>).item
        // remove takes out the first item equal to this one, which with duplicate items may be an
        // earlier copy.
        items.remove(item)
        // The rows rebuild on the next read. Later positions shift up by one, or by two when the
        // section loses its last item and its header goes too.
        builtRows = null
        return item
    }

    /** The items of the section titled [title]. */
    protected fun findItemsByTitle(title: String): List<T> =
        items.filter { headerTextProvider.getHeaderText(it) == title }

    protected fun addItem(item: T) {
        items.add(item)
        refresh()
    }

    fun setItems(items: List<T>) {
        this.items.clear()
        this.items.addAll(items)
        refresh()
    }

    fun clear() {
        items.clear()
        refresh()
    }

    /**
     * Counts headers plus visible items, or just the one empty row. The count is zero for an empty
     * list with a blank message.
     */
    override fun getItemCount(): Int = rows.size

    override fun getItemViewType(position: Int): Int = when (rows[position]) {
        is Row.Header -> HEADER_VIEW_TYPE
        is Row.Item<*> -> ITEM_VIEW_TYPE
        is Row.Empty -> EMPTY_VIEW_TYPE
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            HEADER_VIEW_TYPE -> createHeaderViewHolder(inflater.inflate(headerRowLayoutResource, parent, false))
            // The empty row inflates the header layout and shows its message in the header's title
            // view.
            EMPTY_VIEW_TYPE -> ItemViewHolder(inflater.inflate(headerRowLayoutResource, parent, false))
            else -> createViewHolder(viewType, inflater.inflate(getItemLayout(viewType), parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Item rows are bound with the adapter position, so a subclass's getItem(position) returns
        // the item of that row.
        when (val row = rows[position]) {
            is Row.Header -> bindHeader(holder as ViewHolder, row.title)
            is Row.Empty -> holder.itemView.findViewById<TextView>(headerRowTitleViewId)?.text = row.message
            is Row.Item<*> -> bindViewHolder(position, holder, holder.itemViewType)
        }
    }

    private fun bindHeader(holder: ViewHolder, title: String) {
        holder.itemView.findViewById<TextView>(headerRowTitleViewId)?.text = title
        // Without collapsing, the trailing view is hidden. With collapsing, its rotation switches
        // between the holder's two angles as the section closes and opens.
        holder.getTrailingView()?.apply {
            visibility = if (collapsible) View.VISIBLE else View.GONE
            rotation = (if (title in collapsedSections) holder.getCollapsedRotation() else holder.getExpandedRotation()).toFloat()
        }
        // The listener is set on every bind, including to null, because a recycled holder may
        // still carry one from an earlier header.
        holder.itemView.setOnClickListener(
            if (collapsible) View.OnClickListener { toggleSection(title) } else null
        )
    }

    private fun toggleSection(title: String) {
        // remove returns false when the title was not collapsed, so one call collapses an open
        // section and expands a closed one.
        if (!collapsedSections.remove(title)) collapsedSections.add(title)
        refresh()
    }

    @Suppress("NotifyDataSetChanged")
    private fun refresh() {
        // A rebuild can add or drop any number of rows, so the whole data set is announced as
        // changed.
        builtRows = null
        notifyDataSetChanged()
    }

    private fun buildRows(): List<Row> {
        if (items.isEmpty()) {
            val message = getEmptyMessage()
            // With no items there is a single message row, or no rows when the message is blank.
            return if (message.isBlank()) emptyList() else listOf(Row.Empty(message))
        }
        // groupBy keeps titles in first-appearance order and items in list order. For example,
        // items titled A, B, A give header A, two items, then header B and one item. A collapsed
        // section keeps only its header.
        return items.groupBy { headerTextProvider.getHeaderText(it) }
            .flatMap { (title, sectionItems) ->
                listOf<Row>(Row.Header(title)) +
                    if (title in collapsedSections) emptyList() else sectionItems.map { Row.Item(it) }
            }
    }

    /**
     * onCreateViewHolder treats every view type other than the header and empty types as an item
     * type, so a subclass's extra types must avoid those two values.
     */
    companion object {
        /** The view type of item rows, before a subclass splits it. */
        const val ITEM_VIEW_TYPE = -59
        const val HEADER_VIEW_TYPE = -58
        const val EMPTY_VIEW_TYPE = -57
    }
}
