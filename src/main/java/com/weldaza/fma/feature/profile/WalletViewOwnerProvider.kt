/*
 * Wraps the component as a Koin view model owner. The store cast throws if the component is not a
 * ViewModelStoreOwner, while a missing saved-state registry just becomes null.
 */
package com.weldaza.fma.feature.profile

import android.content.ComponentCallbacks
import androidx.lifecycle.ViewModelStoreOwner
import androidx.savedstate.SavedStateRegistryOwner
import org.koin.androidx.viewmodel.ViewModelOwner

class WalletViewOwnerProvider(private val component: ComponentCallbacks) : () -> ViewModelOwner {
    override fun invoke(): ViewModelOwner {
        return ViewModelOwner.from(
            this.component as ViewModelStoreOwner,
            this.component as? SavedStateRegistryOwner
        )
    }
}
