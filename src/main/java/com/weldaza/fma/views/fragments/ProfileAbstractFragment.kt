/*
 * Loads the gym settings and two subscriber profiles in parallel when the fragment is created,
 * then hands them to the subclass once the fragment is resumed. Subclasses implement
 * onProfilesLoaded and receive null for any profile whose lookup did not succeed.
 */
package com.weldaza.fma.views.fragments

import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.whenResumed
import app.subscriber.GetSelectedSubscriberClientId
import di.ServiceLocator
import app.domain.GetGymSettings
import app.domain.GetSelectedSubscriberClientProfile
import app.domain.GetSubscriberCreditCard
import app.domain.LocationRepository
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import entities.SubscriberClientProfile
import result.SubscriberResult
import app.usecase.GymSettings

abstract class ProfileAbstractFragment : FMAFragment() {

    private val selectedSubscriberRepository by ServiceLocator.inject(GetSelectedSubscriberClientProfile::class.java)
    private val primarySubscriberRepository by ServiceLocator.inject(LocationRepository::class.java)
    private val profileModule by ServiceLocator.inject(GetSubscriberCreditCard::class.java)
    private val gymSettingsModule by ServiceLocator.inject(GetSelectedSubscriberClientId::class.java)
    private val gymSettingsRepository by ServiceLocator.inject(GetGymSettings::class.java)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Tied to the fragment lifecycle, so the loads are cancelled and onProfilesLoaded is
        // skipped if the fragment is destroyed first.
        lifecycleScope.launch {
            // The three async calls start together, so the total wait is the slowest lookup rather
            // than the sum of all three.
            val gymSettings = async { gymSettingsRepository.asSuspending() }
            // Only a successful result carries a profile; anything else yields null
            val selectedSubscriberClientProfile = async { (selectedSubscriberRepository.suspending() as? SubscriberResult.Success)?.profile }
            val primarySubscriberClientProfile = async { (primarySubscriberRepository.suspending() as? SubscriberResult.Success)?.profile }

            // Awaiting inside whenResumed means the callback does not run while the fragment is
            // paused or stopped, so subclasses can update visible views there.
            whenResumed {
                onProfilesLoaded(
                    gymSettings.await(),
                    selectedSubscriberClientProfile.await(),
                    primarySubscriberClientProfile.await()
                )
            }
        }
    }

    protected abstract fun onProfilesLoaded(
        gymSettings: GymSettings,
        selectedSubscriberClientProfile: SubscriberClientProfile?,
        primarySubscriberClientProfile: SubscriberClientProfile?
    )
}
