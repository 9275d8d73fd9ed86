/*
 * Chooses the studio id the video tab should use, based on the first global settings value
 * emitted.
 */
package app.remote

import domain.VideoTabSetting
import app.exception.VideoTabDisabledException
import domain.TrackingDataSource as SelectedStudioIdSource
import app.usecase.FileCache
import app.location.FileStore
import kotlinx.coroutines.flow.first

class VirtualWellnessStudioSelectionServiceImpl(
    private val getSelectedLocation: FileStore,
    private val getWapGlobalSettings: FileCache
) : SelectedStudioIdSource {

    /**
     * Only the first value of each flow is read, so a call suspends until settings are available.
     * Disabled throws, Specific returns its own id, and All reads the first value from the
     * getSelectedLocation store.
     */
    @Throws(VideoTabDisabledException::class)
    override suspend fun getSelectedStudioId(): Long = getWapGlobalSettings.onUpdate().first().let { wapGlobalSettings ->
        when (val videoStatus: VideoTabSetting = wapGlobalSettings.videoTab) {
            VideoTabSetting.Disabled -> throw VideoTabDisabledException("Video Tab is disabled")
            // Uses the studio of the currently selected location
            VideoTabSetting.All -> getSelectedLocation.invoke().first().activeBookedPassesOnly
            is VideoTabSetting.Specific -> videoStatus.id
        }
    }

}
