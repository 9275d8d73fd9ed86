package com.weldaza.fma.feature.profile

import android.content.ComponentCallbacks
import androidx.lifecycle.ViewModelStoreOwner
import androidx.savedstate.SavedStateRegistryOwner
import org.koin.androidx.viewmodel.ViewModelOwner as a_2

/**
 * The component itself must be a ViewModelStoreOwner or the cast throws; saved state is optional.
 */
class WalletViewOwnerProvider(private val component: ComponentCallbacks) : () -> a_2 {
    override fun invoke(): a_2 {
        return a_2.from(
            this.component as ViewModelStoreOwner,
            this.component as? SavedStateRegistryOwner
        )
    }
}
