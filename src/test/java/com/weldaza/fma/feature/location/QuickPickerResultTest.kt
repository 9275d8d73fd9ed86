/*
 * Round-trips each QuickPickerDialogFragment.Result kind through Result.toBundle and
 * Result.fromBundle. Selected must keep its pass and Failure its error message. The object kinds
 * must come back as the very same instances, which assertSame checks. The plain Application in
 * Config keeps the app's own Application class from starting under the test.
 */
package com.weldaza.fma.feature.location

import com.weldaza.fma.feature.location.QuickPickerDialogFragment.Result
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import android.app.Application
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import picker.PassQuery
import android.os.Bundle

/**
 * The picker's result crosses to the screen that opened it as a fragment-result bundle: each kind
 * reads back as itself, and a bundle without a kind reads as Empty.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class QuickPickerResultTest {

    @Test
    fun resultsReadBackFromTheirBundles() {
        // Selected carries a PassQuery, and pass() must equal the one put in.
        val selected = Result.fromBundle(Result.toBundle(Result.Selected(PassQuery.ReauthRequested(true))))
        assertEquals(PassQuery.ReauthRequested(true), (selected as Result.Selected).pass())

        val error = IllegalStateException("no sites")
        val failure = Result.fromBundle(Result.toBundle(Result.Failure(error)))
        // Only the message is compared, so the error need not survive as the same instance.
        assertEquals("no sites", (failure as Result.Failure).error().message)

        assertSame(Result.NeedsLocation, Result.fromBundle(Result.toBundle(Result.NeedsLocation)))
        assertSame(Result.Empty, Result.fromBundle(Result.toBundle(Result.Empty)))
        // A bundle written by no Result reads as Empty rather than failing.
        assertSame(Result.Empty, Result.fromBundle(Bundle()))
    }
}
