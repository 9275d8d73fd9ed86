package com.weldaza.fma.feature.reviews

import android.content.ComponentCallbacks
import androidx.lifecycle.ViewModelStoreOwner
import androidx.savedstate.SavedStateRegistryOwner
import kotlin.jvm.internal.Lambda
import org.koin.androidx.viewmodel.ViewModelOwner

// Builds the owner context for the review details view model from the given component.
class ReviewDetailsCreationContextLambda(private val callbacks: ComponentCallbacks) : Lambda<ViewModelOwner>(0), Function0<ViewModelOwner> {
    /**
     * The component must be a ViewModelStoreOwner or the cast throws. Saved state is passed only
     * when the component also owns a SavedStateRegistry, and otherwise null.
     */
    public override operator fun invoke(): ViewModelOwner = ViewModelOwner.from(callbacks as ViewModelStoreOwner , if (callbacks is SavedStateRegistryOwner) callbacks else null)
}
