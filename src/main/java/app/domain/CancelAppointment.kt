/*
 * Cancels an appointment for the currently selected user as a cold flow that emits whether the
 * cancellation succeeded, clearing the gym cache on success.
 */
package app.domain

import app.core.UseCase
import app.data.GymRepository
import app.model.AppointmentEligibility
import app.request.CancelAppointmentRequest
import com.weldaza.fma.feature.authentication.domain.IdentityUserId
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class CancelAppointment(
  private val appointmentService: AppointmentEligibility,
  private val homeModuleRepo: GymRepository,
  private val getSelectedUserIdentityInfo: GetSelectedUserIdentityInfo
) : UseCase<CancelAppointmentRequest, Boolean> {

  override fun invoke(params: CancelAppointmentRequest?): Flow<Boolean> {
    // A null request throws as soon as invoke is called, before any flow is built or collected.
    if (params == null) {
      throw IllegalArgumentException()
    }
    return flow {
      // The user id may be null here; let passes it unchanged to IdentityUserId.create.
      val userId = getSelectedUserIdentityInfo()?.getUserId()
        .let { IdentityUserId.create(it) }
      val result = appointmentService.cancelAppointment(
        classId = params.getAppointmentId(),
        userId = userId.asString(),
        reason = params.getReason()
      )
      // The cache is cleared only on success, and before emitting.
      if (result) {
        homeModuleRepo.clearGymCache()
      }
      emit(result)
    }
  }
}
