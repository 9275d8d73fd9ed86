/*
 * Builds a five-star picker from its arguments, taking the stars and title from whichever factory
 * made it, and on confirm hands the result to the two callbacks the caller set. The callbacks are
 * plain fields, set after creation and held only by this instance, not by its arguments, so a
 * fragment the framework recreates has neither. Dismissing runs no callback.
 */
package com.weldaza.fma.views.fragments.dialogs

import android.app.Dialog
import android.os.Bundle
import android.widget.RatingBar
import androidx.fragment.app.DialogFragment
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import app.core.StateNode
import com.mindbodyonline.contracts.interfaces.TaskCallback
import com.mindbodyonline.domain.Rating
import com.weldaza.namastefitness.R
import model.Review
import model.Visit

/**
 * Rating of a visit: a new one for [Visit], or the user's earlier [Review] to change; or, from the
 * profile schedule, of a [StateNode] with its earlier [Rating]. The result callback runs when the
 * dialog is confirmed; the rating callback then gets the stars given (its id the visit's start, as
 * the schedule matches ratings to visits).
 */
class RateReviewDialog : DialogFragment() {

    private var resultCallback: (() -> Unit)? = null

    private var ratingCallback: TaskCallback<Rating>? = null

    fun setCallback(callback: TaskCallback<Rating>) {
        ratingCallback = callback
    }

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
            // The stars come from the review's rating if there is one, else from the stars
            // argument, else 0, which getFloat returns when the key is absent. A review rated 4
            // opens at 4 stars, and a schedule visit with no earlier rating opens at 0.
            rating = review?.rating?.toFloat() ?: args.getFloat(ARG_STARS)
        }
        return MaterialAlertDialogBuilder(requireContext())
            .setTitle(visit?.className ?: args.getString(ARG_CLASS_NAME) ?: getString(R.string.rate_your_visit))
            .setView(ratingBar)
            .setPositiveButton(R.string.ok) { _, _ ->
                resultCallback?.invoke()
                // With stepSize 1 the rating is a whole number of stars. The Visit form stores no
                // rating id, so getLong gives 0 there.
                ratingCallback?.onSuccess(Rating(args.getLong(ARG_RATING_ID), ratingBar.rating))
            }
            .setNegativeButton(R.string.dismiss, null)
            .create()
    }

    companion object {
        private const val ARG_VISIT = "visit"
        private const val ARG_REVIEW = "review"
        private const val ARG_CLASS_NAME = "class_name"
        private const val ARG_RATING_ID = "rating_id"
        private const val ARG_STARS = "stars"

        /**
         * Either argument may be null, and putSerializable stores null as it is.
         */
        fun newInstance(visit: Visit?, review: Review?): RateReviewDialog = RateReviewDialog().apply {
            arguments = Bundle().apply {
                putSerializable(ARG_VISIT, visit)
                putSerializable(ARG_REVIEW, review)
            }
        }

        fun newInstance(visit: StateNode, rating: Rating?): RateReviewDialog = RateReviewDialog().apply {
            arguments = Bundle().apply {
                // A blank name is stored as null so that the title falls back to the generic
                // string.
                putString(ARG_CLASS_NAME, visit.name.ifBlank { null })
                putLong(ARG_RATING_ID, visit.startTime)
                // With no earlier rating the picker opens empty, at 0 stars.
                putFloat(ARG_STARS, rating?.value ?: 0f)
            }
        }
    }
}
