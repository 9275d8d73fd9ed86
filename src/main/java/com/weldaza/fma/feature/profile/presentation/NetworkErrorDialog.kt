/*
 * Shows an error alert that picks its message from connectivity when it is created, and can also
 * offer a retry button. Both buttons share one listener, so callers tell them apart by the which
 * argument that the listener receives.
 */
package com.weldaza.fma.feature.profile.presentation

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.view.ContextThemeWrapper
import androidx.fragment.app.DialogFragment
import app.helpers.NetworkUtils
import com.weldaza.namastefitness.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.newrelic.agent.android.api.v2.TraceFieldInterface
import com.newrelic.agent.android.instrumentation.Instrumented

@Instrumented
class NetworkErrorDialog(private val listener : DialogInterface.OnClickListener? = null, private val withRetry : Boolean = false) : DialogFragment(), TraceFieldInterface {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The online check runs each time the dialog is built, so a recreated dialog may show the
        // other message: the generic one when online, the network-unavailable one when offline.
        return MaterialAlertDialogBuilder(
            ContextThemeWrapper(
                requireContext(),
                R.style.FitnessBmaTheme
            )
        )
            .setMessage(if (NetworkUtils.isOnline(context)) R.string.generic_error_message else R.string.generic_error_message_network_unavailable)
            .setPositiveButton(android.R.string.ok, listener).apply {
                // When withRetry is false, only OK appears. When it is true, Retry takes the
                // negative slot, so a tap on it reaches the listener with
                // DialogInterface.BUTTON_NEGATIVE.
                if (withRetry){
                    setNegativeButton(R.string.retry, listener)
                }
            }.create()
    }

    // Implemented by New Relic's build-time class rewriting, which this build has not.
    override fun _nr_setTrace(trace: com.newrelic.agent.android.tracing.Trace?) {}
}
