/*
 * Shows an information alert whose text comes from navigation arguments, with an OK button that
 * only closes it. It must be opened through navigation so that the arguments bundle exists. Unlike
 * the error dialogs, it takes no listener.
 */
package com.weldaza.fma.feature.profile.presentation

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.view.ContextThemeWrapper
import androidx.fragment.app.DialogFragment
import androidx.navigation.fragment.navArgs
import com.weldaza.namastefitness.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.newrelic.agent.android.api.v2.TraceFieldInterface
import com.newrelic.agent.android.instrumentation.Instrumented
import navargs.InfoDialogArgs

@Instrumented
class InfoDialogFragment : DialogFragment(), TraceFieldInterface {

    /**
     * The arguments are read lazily on first use; that read throws if the fragment was started
     * without an arguments bundle.
     */
    private val args: InfoDialogArgs by navArgs()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return MaterialAlertDialogBuilder(
            ContextThemeWrapper(
                requireContext(),
                R.style.FitnessBmaTheme
            )
        )
            .setMessage(args.message)
            .setPositiveButton(android.R.string.ok, null)
            .create()
    }

    // Implemented by New Relic's build-time class rewriting, which this build has not.
    override fun _nr_setTrace(trace: com.newrelic.agent.android.tracing.Trace?) {}
}
