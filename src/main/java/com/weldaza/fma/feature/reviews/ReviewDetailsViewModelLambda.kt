/*
 * Delays the view model lookup, so the resolver runs only when this function is invoked and not
 * when it is built.
 */
package com.weldaza.fma.feature.reviews

import android.content.ComponentCallbacks
import androidx.lifecycle.ViewModel
import reviewdetails.ReviewDetailsViewModel
import kotlin.jvm.internal.Lambda
import qualifier.KoinQualifier
import resolver.ViewModelResolver

// Resolves the review details view model for the given component.
class ReviewDetailsViewModelLambda(private val callbacks: ComponentCallbacks, private val qualifier: KoinQualifier?, private val parameters: Function0<Any?>, private val extras: Function0<Any?>) : Lambda<ViewModel>(0), Function0<ViewModel> {
    /**
     * Each call passes the same component, qualifier and suppliers, and always asks for
     * ReviewDetailsViewModel.
     */
    public override operator fun invoke(): ViewModel = ViewModelResolver.resolve(callbacks, qualifier, ReviewDetailsViewModel::class, parameters, extras)
}
