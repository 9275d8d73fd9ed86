/*
 * Binds one payment method row of the wallet: bind casts the row to LinearLayout and fetches its
 * icon, texts, action label and trash icon by id. Each lookup uses !!, so a layout missing any of
 * them fails as soon as the row is bound.
 */
package databinding

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.weldaza.namastefitness.R

/**
 * View binding of layout/fragment_profile_wallet_payment_method_row.
 */
class PaymentMethodRowBinding private constructor(
    val root: LinearLayout,
    val icon: ImageView,
    val title: TextView,
    val subtitle: TextView,
    val subtitleDivider: TextView,
    val date: TextView,
    val description: TextView,
    val action: TextView,
    val trashcan: ImageView,
) {
    companion object {
        @JvmStatic
        fun bind(view: View): PaymentMethodRowBinding {
            val root = view as LinearLayout
            // subtitleDivider and action are looked up as TextView, so those ids must be text
            // views in the layout.
            return PaymentMethodRowBinding(
                root,
                root.findViewById<ImageView>(R.id.icon)!!,
                root.findViewById<TextView>(R.id.title)!!,
                root.findViewById<TextView>(R.id.subtitle)!!,
                root.findViewById<TextView>(R.id.subtitle_divider)!!,
                root.findViewById<TextView>(R.id.date)!!,
                root.findViewById<TextView>(R.id.description)!!,
                root.findViewById<TextView>(R.id.action)!!,
                root.findViewById<ImageView>(R.id.trashcan)!!,
            )
        }
    }
}
