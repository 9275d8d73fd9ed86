/*
 * newInstance closes any dialog under the same tag, then builds the fragment with the product and
 * first name as arguments and keeps the dismiss listener in a field. onCreateDialog reads those
 * arguments back into an alert with one OK button.
 */
package app.support

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.weldaza.namastefitness.R

/**
 * Tells the member that the purchase of a product went through, for whom it was bought.
 */
class PurchaseSuccessDialog : DialogFragment() {
    /**
     * Set by newInstance and kept only in memory, not in the arguments bundle.
     */
    private var onDismiss: DialogInterface.OnDismissListener? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        // A null product name falls back to a generic product string.
        val product = args.getString(ARG_PRODUCT_NAME) ?: getString(R.string.purchase_success_product)
        // With a first name, the "for" message takes the product and the name as its two format
        // arguments; without one, the plain message takes only the product.
        val message = args.getString(ARG_USER_FIRST_NAME)
            ?.let { getString(R.string.purchase_success_message_for, product, it) }
            ?: getString(R.string.purchase_success_message, product)
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.purchase_success_title)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok, null)
            .create()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // The framework's dismissal runs first, then the caller's listener receives the same
        // dialog.
        onDismiss?.onDismiss(dialog)
    }

    companion object {
        private const val ARG_PRODUCT_NAME = "productName"
        private const val ARG_USER_FIRST_NAME = "userFirstName"

        /**
         * A new dialog for [productName] bought for [userFirstName] (null: for the member); a
         * dialog still shown under [tag] in [fragmentManager] is closed first.
         */
        @Suppress("UNUSED_PARAMETER")
        fun newInstance(
            context: Context,
            fragmentManager: FragmentManager,
            tag: String,
            onDismiss: DialogInterface.OnDismissListener?,
            productName: String?,
            userFirstName: String?,
        ): PurchaseSuccessDialog {
            (fragmentManager.findFragmentByTag(tag) as? DialogFragment)?.dismissAllowingStateLoss()
            // newInstance does not show the dialog; the caller must show it.
            return PurchaseSuccessDialog().apply {
                this.onDismiss = onDismiss
                arguments = Bundle().apply {
                    putString(ARG_PRODUCT_NAME, productName)
                    putString(ARG_USER_FIRST_NAME, userFirstName)
                }
            }
        }
    }
}
