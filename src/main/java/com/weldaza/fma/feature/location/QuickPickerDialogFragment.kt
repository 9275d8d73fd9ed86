package com.weldaza.fma.feature.location

import android.os.Bundle
import androidx.fragment.app.DialogFragment
import picker.PassQuery

/**
 * The quick location picker. Its result reaches the screen that opened it as a fragment result,
 * read with [Result.fromBundle].
 */
class QuickPickerDialogFragment : DialogFragment() {

    /** The screen that opened the picker, told of its result ([setListener]). */
    interface Listener {
        fun onQuickPickerResult(result: app.core.common.Result<PassQuery>)

        /** No location is set up yet: the screen opens the location set-up. */
        fun onInitLocationRequested() {}

        /** The picked location needs the user to sign in. */
        fun requestSignIn() {}

        /** The picked location needs the member to sign in again. */
        fun onReauthRequired() {}
    }

    private var listener: Listener? = null

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    companion object {
        /** The picker opened from [breadcrumbRegion] (the analytics region of the opening screen). */
        fun newInstance(breadcrumbRegion: String): QuickPickerDialogFragment =
            QuickPickerDialogFragment().apply { arguments = Bundle().apply { putString("breadcrumbRegion", breadcrumbRegion) } }
    }

    sealed class Result {
        /** Closed without a pick. */
        object Empty : Result()

        class Selected(private val pass: PassQuery) : Result() {
            fun pass(): PassQuery = pass
        }

        /** No location is known yet: the user has to choose one first. */
        object NeedsLocation : Result()

        class Failure(private val error: Throwable) : Result() {
            fun error(): Throwable = error
        }

        companion object {
            private const val KIND = "quickpicker.result"
            private const val PASS = "quickpicker.pass"
            private const val ERROR = "quickpicker.error"

            fun toBundle(result: Result): Bundle = Bundle().apply {
                when (result) {
                    Empty -> putString(KIND, "empty")
                    is Selected -> {
                        putString(KIND, "selected")
                        putSerializable(PASS, result.pass())
                    }
                    NeedsLocation -> putString(KIND, "needs_location")
                    is Failure -> {
                        putString(KIND, "failure")
                        putSerializable(ERROR, result.error())
                    }
                }
            }

            /** A bundle without a known kind reads as [Empty]. */
            fun fromBundle(bundle: Bundle): Result = when (bundle.getString(KIND)) {
                "selected" -> Selected(bundle.getSerializable(PASS) as PassQuery)
                "needs_location" -> NeedsLocation
                "failure" -> Failure(bundle.getSerializable(ERROR) as Throwable)
                else -> Empty
            }
        }
    }
}
