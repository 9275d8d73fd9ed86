package com.weldaza.fma.feature.profile

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import mn.a_2
import w4.BookingViewModel
import zm.b

/**
 * Deferred factory that resolves BookingViewModel from the fragment with the given qualifier,
 * owner and parameters.
 */
class WalletProfileInit(
    private val `$this_walletViewModel`: Fragment,
    private val `$qualifier`: a_2?,
    private val `$owner`: () -> ym.a_2,
    private val `$parameters`: (() -> Any?)?
) : () -> ViewModel {
    /**
     * Each call resolves again; caching is left to the caller.
     */
    override fun invoke(): ViewModel {
        return b.a(
            this.`$this_walletViewModel`,
            this.`$qualifier`,
            BookingViewModel::class,
            this.`$owner`,
            this.`$parameters`
        )
    }
}
