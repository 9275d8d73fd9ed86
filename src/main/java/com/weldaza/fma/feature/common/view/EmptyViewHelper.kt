package com.weldaza.fma.feature.common.view

import androidx.annotation.DrawableRes
import androidx.core.view.isVisible
import com.weldaza.namastefitness.R
import databinding.EmptyViewLayoutBinding

/**
 * Fills the empty-view layout (icon, header, sub-header, button) for the states a list screen
 * shows instead of its list.
 */
object EmptyViewHelper {
    /** An error: the error icon and a retry button that runs [retry]. */
    fun showError(binding: EmptyViewLayoutBinding, header: String, subHeader: String, retry: () -> Unit) {
        binding.showWithAction(header, subHeader, retry)
    }

    /** No payment: the icon and a button with [buttonText] that does nothing yet. */
    fun showNoPayment(
        binding: EmptyViewLayoutBinding,
        header: String,
        subHeader: String,
        @DrawableRes iconResId: Int,
        buttonText: String,
    ) {
        binding.showWithIcon(header, subHeader, iconResId)
        binding.emptyButton.isVisible = true
        binding.emptyButton.text = buttonText
        binding.emptyButton.setOnClickListener(null)
    }

    /** An empty list: the icon, no button. */
    fun showEmpty(binding: EmptyViewLayoutBinding, header: String, subHeader: String, @DrawableRes iconResId: Int) {
        binding.showWithIcon(header, subHeader, iconResId)
    }
}

/** The texts with the error icon and a retry button that runs [action]. */
fun EmptyViewLayoutBinding.showWithAction(header: String, subHeader: String, action: () -> Unit) {
    showWithIcon(header, subHeader, R.drawable.ic_error)
    emptyButton.isVisible = true
    emptyButton.setText(R.string.refresh)
    emptyButton.setOnClickListener { action() }
}

/** The texts with [iconResId] and no button. */
fun EmptyViewLayoutBinding.showWithIcon(header: String, subHeader: String, @DrawableRes iconResId: Int) {
    emptyIcon.setImageResource(iconResId)
    emptyHeader.text = header
    emptySubHeader.text = subHeader
    emptyButton.isVisible = false
}
