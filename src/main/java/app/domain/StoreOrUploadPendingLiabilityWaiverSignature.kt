/*
 * Encodes the signature as PNG bytes once, then either uploads them or writes them to a file. Any
 * exception along the way becomes a Failed result instead of being thrown.
 */
package app.domain

import android.graphics.Bitmap
import android.util.Base64
import app.data.NetworkMonitor
import app.data.SubscriberProfileRepository
import app.signature.SignatureSaveResult
import app.subscriber.GetSelectedSubscriberClientId
import app.waiver.LiabilityWaiverSignature
import config.ConfigFetcher
import java.io.ByteArrayOutputStream
import java.io.File

/**
 * Saves the selected user's signature of the selected site's liability waiver: sent to the server
 * when online and the user has a client record at the site, otherwise kept as a PNG file in
 * [filesDir] (one per user and site) until it can be sent.
 */
class StoreOrUploadPendingLiabilityWaiverSignature(
    private val getSelectedSubscriberClientId: GetSelectedSubscriberClientId,
    private val getSelectedSiteId: ConfigFetcher,
    private val getSelectedUser: JsonMapper,
    private val subscriberProfileRepository: SubscriberProfileRepository,
    private val networkMonitor: NetworkMonitor,
    private val filesDir: File,
) {
    suspend operator fun invoke(signature: Bitmap): SignatureSaveResult = try {
        // The image is compressed into memory first, so the same bytes serve both the upload and
        // the file.
        val png = ByteArrayOutputStream().also { signature.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
        val siteId = getSelectedSiteId()
        // When offline, the client id lookup is skipped entirely, so the signature goes to a file.
        val clientId = if (networkMonitor.isConnected()) getSelectedSubscriberClientId.execute() else null
        // A null id here means the device is offline or the user has no client record at the site;
        // both cases take the file path.
        if (clientId != null) {
            subscriberProfileRepository.saveLiabilityWaiver(
                clientId,
                LiabilityWaiverSignature(siteId.siteCode, LiabilityWaiverSignature.Signature(Base64.encodeToString(png, Base64.NO_WRAP))),
            )
            SignatureSaveResult.Uploaded
        } else {
            val userId = getSelectedUser()?.getUserId()?.value.orEmpty()
            // For example, user 42 at site 7 gives liability_waiver_signature_42_7.png.
            val file = File(filesDir, "liability_waiver_signature_${userId}_${siteId.value}.png")
            // writeBytes replaces any file of that name, so only the latest signature per user and
            // site is kept.
            file.writeBytes(png)
            SignatureSaveResult.Stored(file)
        }
    } catch (e: Exception) {
        SignatureSaveResult.Failed(e)
    }
}
