/*
 * Shows the site's liability waiver and a signature pad. Sign turns the drawing into a bitmap and
 * saves it through the signature view model. On success it sets the waiver status in the shared
 * profile form and returns to that form. On failure it lets the user try again.
 */
package feature.profile

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import account.LiabilityStatus
import app.signature.SignatureSaveResult
import com.weldaza.namastefitness.R
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The site's liability waiver (its text from [LiabilityWaiverViewModel]) and a pad to sign it on:
 * Sign saves the drawn signature through [LiabilityWaiverSignatureViewModel], marks the waiver
 * accepted in the edit-profile form, and goes back to it.
 */
class LiabilityWaiverFragment : Fragment(R.layout.fragment_liability_waiver) {
    /**
     * The waiver and signature view models belong to this fragment. The profile view model is
     * shared with EditProfileFragment so the accepted status reaches its form.
     */
    private val waiverViewModel: LiabilityWaiverViewModel by viewModel()
    private val signatureViewModel: LiabilityWaiverSignatureViewModel by viewModel()
    private val profileViewModel: EditSubscriberClientProfileViewModel by sharedViewModel()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val text = view.findViewById<TextView>(R.id.waiver_text)!!
        waiverViewModel.liabilityWaiver.observe(viewLifecycleOwner) { result ->
            text.text = result.fold({ it.text }, { getString(R.string.generic_error_message) })
        }
        val signature = view.findViewById<SignatureView>(R.id.signature)!!
        val sign = view.findViewById<Button>(R.id.sign)!!
        // Sign is enabled while the pad holds strokes and disabled again when it is cleared.
        signature.onSignedChanged = { sign.isEnabled = it }
        view.findViewById<View>(R.id.clear)!!.setOnClickListener { signature.clear() }
        sign.setOnClickListener {
            // Sign is disabled for the length of the save, so a second tap cannot start another
            // save. It is enabled again only if the save fails.
            sign.isEnabled = false
            viewLifecycleOwner.lifecycleScope.launch {
                // Uploaded and Stored both count as saved and differ only in the toast shown.
                // Failed maps to null, which is the retry path.
                val message = when (signatureViewModel.save(signature.toBitmap())) {
                    SignatureSaveResult.Uploaded -> R.string.liability_waiver_saved
                    is SignatureSaveResult.Stored -> R.string.liability_waiver_stored
                    is SignatureSaveResult.Failed -> null
                }
                if (message == null) {
                    sign.isEnabled = true
                    Toast.makeText(requireContext(), R.string.generic_error_message, Toast.LENGTH_LONG).show()
                } else {
                    Toast.makeText(requireContext(), message, Toast.LENGTH_LONG).show()
                    // The status is set in the shared form before popping back, so the
                    // edit-profile screen shows the waiver as signed.
                    profileViewModel.setLiabilityStatus(LiabilityStatus.YES)
                    findNavController().popBackStack()
                }
            }
        }
    }
}
