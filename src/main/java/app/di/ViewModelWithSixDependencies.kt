/*
 * Builds ProfileScheduleViewModel from six collaborators resolved in the scope, covering scheduled
 * visits, visit cancellation, deep links, action handling, appointment metrics and the selected
 * business link.
 */
package app.di

import app.links.ActionHandler
import app.appointments.GetAppointmentsWithMetrics
import businesslink.GetSelectedUserBusinessLink
import app.deeplink.DeepLinkRepository
import app.domain.CancelVisitUseCase
import app.domain.GetProfileScheduleVisits
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import feature.profile.ProfileScheduleViewModel

internal object ViewModelWithSixDependencies : Function2<Scope, ParametersHolder,
    ProfileScheduleViewModel> {
  /**
   * Positional arguments must follow the constructor's order; each lookup runs left to right, and
   * a missing definition makes Koin throw before construction.
   */
  override fun invoke(scope: Scope, parameters: ParametersHolder): ProfileScheduleViewModel =
      ProfileScheduleViewModel(scope.get<GetProfileScheduleVisits>(), scope.get<CancelVisitUseCase>(),
          scope.get<DeepLinkRepository>(), scope.get<ActionHandler>(), scope.get<GetAppointmentsWithMetrics>(),
          scope.get<GetSelectedUserBusinessLink>())
}
