package com.weldaza.fma.feature.profile

import android.content.ComponentCallbacks
import androidx.lifecycle.ViewModel
import feature.profile.ProfileWalletViewModel

/**
 * Deferred factory that resolves ProfileWalletViewModel for the component with the given
 * qualifier, owner and parameters.
 */
class WalletViewModelInit(
    private val `$this_walletViewModel`: ComponentCallbacks,
    private val `$qualifier`: mn.a_2?,
    private val `$owner`: () -> ym.a_2,
    private val `$parameters`: (() -> Any?)?
) : () -> ViewModel {
    /**
     * Each call resolves again; caching is left to the caller.
     */
    override fun invoke(): ViewModel {
        return zm.a_2.a(
            this.`$this_walletViewModel`,
            this.`$qualifier`,
            ProfileWalletViewModel::class,
            this.`$owner`,
            this.`$parameters`
        )
    }
}
