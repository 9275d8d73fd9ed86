/*
 * Exposes the liability waiver as LiveData whose builder runs the use case while observed,
 * wrapping the returned waiver or any thrown error in a Result.
 */
package feature.profile

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import kotlin.Result
import app.domain.GetLiabilityWaiver
import app.domain.LiabilityWaiver

class LiabilityWaiverViewModel internal constructor(
  getLiabilityWaiver: GetLiabilityWaiver
) : ViewModel() {

  val liabilityWaiver: LiveData<Result<LiabilityWaiver>> = liveData {
    try {
      emit(
        Result.success(getLiabilityWaiver.execute())
      )
    } catch (e: Throwable) {
      emit(Result.failure(e))
    }
  }
}
