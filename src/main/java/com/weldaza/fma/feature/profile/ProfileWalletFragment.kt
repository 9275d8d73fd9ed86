package com.weldaza.fma.feature.profile

import androidx.fragment.app.Fragment
import com.weldaza.namastefitness.R

/**
 * The profile screen's wallet tab: the member's payment methods.
 */
class ProfileWalletFragment : Fragment(R.layout.fragment_profile_wallet) {

    companion object {

        fun create(): ProfileWalletFragment {
            return ProfileWalletFragment()
        }
    }
}
