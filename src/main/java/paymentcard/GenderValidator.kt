/*
 * Shows the buy tab's service categories as text rows in a RecyclerView, diffing each new list
 * with Diff so only changed rows redraw.
 */
package paymentcard

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.weldaza.namastefitness.R
import domain.ServiceCategoryEntity

/** The rows of the buy tab's categories; a click on a row hands its category to [onClick]. */
class GenderValidator(private val onClick: (ServiceCategoryEntity) -> Unit) :
    ListAdapter<ServiceCategoryEntity, GenderValidator.Holder>(Diff) {

    class Holder(val name: TextView) : RecyclerView.ViewHolder(name)

    /**
     * The root view of item_service_category must be a TextView; the cast throws otherwise.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_service_category, parent, false) as TextView)

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val category = getItem(position)
        holder.name.text = category.name
        /**
         * The listener is set again on every bind, so a recycled row hands over the category it
         * now shows.
         */
        holder.name.setOnClickListener { onClick(category) }
    }

    private object Diff : DiffUtil.ItemCallback<ServiceCategoryEntity>() {
        override fun areItemsTheSame(old: ServiceCategoryEntity, new: ServiceCategoryEntity) =
            old.categoryId == new.categoryId && old.siteId == new.siteId

        /**
         * Any difference that equals detects redraws the matched row.
         */
        override fun areContentsTheSame(old: ServiceCategoryEntity, new: ServiceCategoryEntity) = old == new
    }
}
