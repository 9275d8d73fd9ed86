/*
 * An extension that asks the detail view model to handle auto sign-up once the fragment's view is
 * resumed, unless the caller reports a request pending.
 */
package app.classdetail.nav

import androidx.lifecycle.lifecycleScope
import appointmentdetail.AppointmentDetailViewModel
import com.weldaza.fma.views.fragments.ScheduleAppointmentDetailFragment

fun ScheduleAppointmentDetailFragment.startSignupWhenResumedIfEnabled(
    viewModel: AppointmentDetailViewModel,
    isRequestPending: () -> Boolean
) {
    // Runs only while the view is resumed and is cancelled with the view lifecycle, so a destroyed
    // view never triggers observation.
    viewLifecycleOwner.lifecycleScope.launchWhenResumed {
        // Skipped while a request is pending, to avoid starting a second observation for the same
        // state.
        if (!isRequestPending()) {
            // The block runs once, at the first resume after the call, and the pending check is
            // read then, not when the extension is called; later resumes do not run it again.
            viewModel.handleAutoSignup()
        }
    }
}
