/*
 * Loads the global settings for the owner id when the state is first observed, and exposes the
 * outcome as LiveData.
 */
package j5

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import app.core.common.Result
import app.data.GlobalSettingsRepository
import domain.SettingsBundle

/**
 * The app owner's global settings for the sign-up and sign-in screens (which social sign-ins to
 * offer), read once per view model; a failed read is kept as an Error.
 */
class LoginSDConfigDataViewModel(
    private val globalSettingsRepository: GlobalSettingsRepository,
    private val getOwnerId: (Unit) -> Int,
) : ViewModel() {
    /**
     * The liveData block starts when the LiveData gets an active observer; once it has finished,
     * later observers get the stored result without a new read.
     */
    private val state: LiveData<Result<SettingsBundle>> = liveData {
        emit(
            try {
                // getOwnerId is called inside the block, so the owner is read at load time.
                Result.success(globalSettingsRepository.getGlobalSettingsSuspend(getOwnerId(Unit)))
            } catch (e: Exception) {
                // Any Exception becomes a failure result instead of reaching the observer.
                Result.failure(e)
            }
        )
    }

    fun state(): LiveData<Result<SettingsBundle>> = state
}
