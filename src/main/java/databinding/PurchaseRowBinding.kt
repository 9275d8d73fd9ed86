/*
 * Binds one purchase row of the wallet: the view must be a LinearLayout holding title, subtitle
 * and price texts. All three are fetched once here, and bind throws if any id is missing.
 */
package databinding

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.weldaza.namastefitness.R

/**
 * View binding of layout/fragment_profile_wallet_purchase.
 */
class PurchaseRowBinding private constructor(
    val root: LinearLayout,
    val title: TextView,
    val subtitle: TextView,
    val price: TextView,
) {
    companion object {
        @JvmStatic
        fun bind(view: View): PurchaseRowBinding {
            val root = view as LinearLayout
            return PurchaseRowBinding(
                root,
                root.findViewById<TextView>(R.id.title)!!,
                root.findViewById<TextView>(R.id.subtitle)!!,
                root.findViewById<TextView>(R.id.price)!!,
            )
        }
    }
}
