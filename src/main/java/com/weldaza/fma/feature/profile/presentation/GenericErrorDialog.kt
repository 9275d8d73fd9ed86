/*
 * Shows an error alert, themed with FitnessBmaTheme, whose text is always the generic error
 * message. Its only button is OK, and that button hands the click to the optional listener given
 * at construction. Callers can therefore decide only what happens when the dialog is dismissed.
 */
package com.weldaza.fma.feature.profile.presentation

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.view.ContextThemeWrapper
import androidx.fragment.app.DialogFragment
import com.weldaza.namastefitness.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.newrelic.agent.android.api.v2.TraceFieldInterface
import com.newrelic.agent.android.instrumentation.Instrumented

@Instrumented
class GenericErrorDialog(private val listener : DialogInterface.OnClickListener? = null) : DialogFragment(), TraceFieldInterface {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Wrapping the context applies the app theme whatever the host's theme is; with a null
        // listener, OK just closes the dialog.
        return MaterialAlertDialogBuilder(
            ContextThemeWrapper(
                requireContext(),
                R.style.FitnessBmaTheme
            )
        )
            .setMessage(R.string.generic_error_message)
            .setPositiveButton(android.R.string.ok, listener)
            .create()
    }

    // Implemented by New Relic's build-time class rewriting, which this build has not.
    override fun _nr_setTrace(trace: com.newrelic.agent.android.tracing.Trace?) {}
}
