/*
 * Builds a one-button alert whose only exit is the accept button; tapping it records acceptance
 * through PrivacyPolicyStatus with the fragment's context.
 */
package com.weldaza.fma.views.fragments.dialogs

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import app.support.PrivacyPolicyStatus
import com.weldaza.namastefitness.R

/**
 * Shows the privacy policy until the user accepts it; it cannot be dismissed otherwise.
 */
class PrivacyPolicyDialog : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set in onCreate, before the dialog is built, so the back key and taps outside the dialog
        // do not close it.
        isCancelable = false
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.privacy_policy_title)
            .setMessage(R.string.privacy_policy_message)
            .setPositiveButton(R.string.privacy_policy_accept) { _, _ ->
                PrivacyPolicyStatus.accept(requireContext())
            }
            .create()
}
