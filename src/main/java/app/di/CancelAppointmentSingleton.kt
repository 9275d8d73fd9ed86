/*
 * Creates a CancelAppointment from three collaborators resolved in the Koin scope:
 * AppointmentEligibility, GymRepository and JsonMapper.
 */
package app.di

import app.data.GymRepository
import app.domain.CancelAppointment
import app.domain.JsonMapper
import app.model.AppointmentEligibility
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object CancelAppointmentSingleton : Function2<Scope, ParametersHolder,
    CancelAppointment> {
  /**
   * Arguments are positional, so their order must match the CancelAppointment constructor; Kotlin
   * runs the three lookups left to right.
   */
  override fun invoke(scope: Scope, parameters: ParametersHolder): CancelAppointment =
      CancelAppointment(scope.get<AppointmentEligibility>(), scope.get<GymRepository>(),
          scope.get<JsonMapper>())
}
