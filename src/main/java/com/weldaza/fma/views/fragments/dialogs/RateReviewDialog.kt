package com.weldaza.fma.views.fragments.dialogs

import android.app.Dialog
import android.os.Bundle
import android.widget.RatingBar
import androidx.fragment.app.DialogFragment
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.weldaza.namastefitness.R
import model.Review
import model.Visit

/**
 * Rating of a visit: a new one for [Visit], or the user's earlier [Review] to change. The result
 * callback runs when the dialog is confirmed.
 */
class RateReviewDialog : DialogFragment() {

    private var resultCallback: (() -> Unit)? = null

    fun setResultCallback(callback: () -> Unit) {
        resultCallback = callback
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        val visit = args.getSerializable(ARG_VISIT) as Visit?
        val review = args.getSerializable(ARG_REVIEW) as Review?
        val ratingBar = RatingBar(requireContext()).apply {
            numStars = 5
            stepSize = 1f
            rating = review?.rating?.toFloat() ?: 0f
        }
        return MaterialAlertDialogBuilder(requireContext())
            .setTitle(visit?.className ?: getString(R.string.rate_your_visit))
            .setView(ratingBar)
            .setPositiveButton(R.string.ok) { _, _ -> resultCallback?.invoke() }
            .setNegativeButton(R.string.dismiss, null)
            .create()
    }

    companion object {
        private const val ARG_VISIT = "visit"
        private const val ARG_REVIEW = "review"

        fun newInstance(visit: Visit?, review: Review?): RateReviewDialog = RateReviewDialog().apply {
            arguments = Bundle().apply {
                putSerializable(ARG_VISIT, visit)
                putSerializable(ARG_REVIEW, review)
            }
        }
    }
}
