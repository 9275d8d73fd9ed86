/*
 * Backs the liability waiver signing screen: it exposes the selected location and the waiver as
 * LiveData, and it saves a signature bitmap. Each liveData block starts running when that LiveData
 * first gains an active observer.
 */
package feature.profile

import android.graphics.Bitmap
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import app.core.common.ActionRunner
import app.core.common.Result
import app.core.common.composeWithResult
import app.domain.GetLiabilityWaiver
import app.domain.StoreOrUploadPendingLiabilityWaiverSignature
import app.location.FileStore
import app.domain.GlobalSettingsEntry
import app.domain.LiabilityWaiver
import app.signature.SignatureSaveResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class LiabilityWaiverSignatureViewModel(
    private val getSelectedLocation: FileStore,
    private val getLiabilityWaiver: GetLiabilityWaiver,
    private val storeOrUploadPendingLiabilityWaiverSignature: StoreOrUploadPendingLiabilityWaiverSignature
) : ViewModel() {
    /**
     * Every Result the flow produces is emitted, so observers can see several values over time
     * rather than a single one.
     */
    val location: LiveData<Result<GlobalSettingsEntry>> = liveData {
        getSelectedLocation()
            .composeWithResult()
            .collect { emit(it) }
    }

    val liabilityWaiver: LiveData<Result<LiabilityWaiver>> = liveData {
        // Emits exactly one Result, produced by running getLiabilityWaiver through
        // ActionRunner.io.
        emit(ActionRunner.io.run { getLiabilityWaiver() })
    }

    /**
     * The store or upload runs on the IO dispatcher and the bitmap is recycled only after it
     * returns, so callers must not touch fullBitmap after save. If the call throws, the exception
     * propagates and recycle is skipped.
     */
    suspend fun save(fullBitmap: Bitmap): SignatureSaveResult {
        val result = withContext(Dispatchers.IO) {
            storeOrUploadPendingLiabilityWaiverSignature(fullBitmap)
        }
        //release the bitmap's memory as soon as we can
        fullBitmap.recycle()
        return result
    }
}
