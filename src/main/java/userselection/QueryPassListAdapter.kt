/*
 * Shows related users as plain one-line rows and reports which one is tapped. ListAdapter diffs
 * each submitted list through Diff. Rows come from the platform's simple list item layout. Binding
 * fills a row's text and sets a click listener that passes the bound user's id to onUserSelected.
 */
package userselection

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.weldaza.fma.feature.authentication.domain.IdentityUserId
import identity.UserIdentityInfo

/**
 * The users to pick from, one row each with the user's name (their email when the name is
 * missing); a click hands on the user's id. The list is kept by the screen of [lifecycleOwner].
 */
class QueryPassListAdapter(
    val lifecycleOwner: LifecycleOwner,
    private val onUserSelected: (IdentityUserId) -> Unit,
) : ListAdapter<UserIdentityInfo.RelatedUserItem, QueryPassListAdapter.Holder>(Diff) {

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * This is the platform layout's text view; the non-null assertion throws when the row is
         * created if the inflated layout lacks it.
         */
        val name: TextView = view.findViewById<TextView>(android.R.id.text1)!!
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_1, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val user = getItem(position)
        // Null name parts are dropped before joining. First name "Kim" with no last name gives
        // "Kim". Both missing gives "", so the next line falls back to the email, or to "" when
        // that is null too.
        val name = listOfNotNull(user.firstName, user.lastName).joinToString(" ")
        holder.name.text = name.ifEmpty { user.email.orEmpty() }
        // The listener is set again on every bind, so a recycled row hands on the id of the user
        // it now shows.
        holder.itemView.setOnClickListener { onUserSelected(user.id) }
    }

    private object Diff : DiffUtil.ItemCallback<UserIdentityInfo.RelatedUserItem>() {
        override fun areItemsTheSame(a: UserIdentityInfo.RelatedUserItem, b: UserIdentityInfo.RelatedUserItem) = a.id == b.id

        override fun areContentsTheSame(a: UserIdentityInfo.RelatedUserItem, b: UserIdentityInfo.RelatedUserItem) = a == b
    }
}
