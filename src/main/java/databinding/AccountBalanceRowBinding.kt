/*
 * Wraps an inflated account balance row and exposes its title and price text views, which bind
 * looks up once.
 */
package databinding

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.weldaza.namastefitness.R

/**
 * View binding of layout/fragment_profile_wallet_account_balance_row.
 */
class AccountBalanceRowBinding private constructor(
    val root: LinearLayout,
    val title: TextView,
    val price: TextView,
) {
    companion object {
        @JvmStatic
        fun bind(view: View): AccountBalanceRowBinding {
            // The cast throws if the view is not a LinearLayout, and !! throws if the title or
            // price id is missing.
            val root = view as LinearLayout
            return AccountBalanceRowBinding(
                root,
                root.findViewById<TextView>(R.id.title)!!,
                root.findViewById<TextView>(R.id.price)!!,
            )
        }
    }
}
