/*
 * Runs the create-account landing screen, which sends the user to email sign-up, to provider
 * sign-up for Apple, Google or Facebook, or to sign-in. onViewCreated binds the view, sets up the
 * toolbar and subscribes to the view model's settings state, and each state result decides which
 * social buttons are shown. Every social button goes through navigateWithProvider, which passes
 * the chosen provider and a create-account toolbar title to the sign-up destination. The toolbar's
 * navigation action finishes the host activity instead of stepping back within navigation.
 */
package com.weldaza.fma.feature.login

import android.graphics.Paint
import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.weldaza.fma.feature.common.view.setSafeClickListener as setOnSafeClickListener
import com.weldaza.namastefitness.R
import com.mindbodyonline.connect.utils.OpenIdProvider
import app.navigation.setNavigationClickHandler
import j5.LoginSDConfigDataViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.core.common.Result
import databinding.CreateAccountLandingBinding
import domain.SettingsBundle

class CreateAccountLandingFragment : Fragment(R.layout.fragment_create_account_landing) {
    /**
     * Resolved lazily through Koin; its settings state is the only input to the social buttons'
     * visibility.
     */
    val viewModel by viewModel<LoginSDConfigDataViewModel>()

    private fun navigateWithProvider(openIdProvider: OpenIdProvider) {
        findNavController().navigate(
            CreateAccountLandingFragmentDirections.actionLoginToProviderSignUp(
                provider = openIdProvider,
                toolbarTitle = getString(R.string.create_account)
            )
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = CreateAccountLandingBinding.bind(view)
        binding.includedToolbar.toolbar.apply {
            title = getString(R.string.create_account)
            setNavigationClickHandler { activity?.finish() }
        }
        // Tying the observer to the view lifecycle stops updates once the view is destroyed, so
        // the binding captured here is not touched afterwards.
        viewModel.state().observe(viewLifecycleOwner) { result ->
            binding.updateSocialButtonVisibility(result)
        }
        binding.continueWithEmailButton.setOnSafeClickListener {
            findNavController().navigate(CreateAccountLandingFragmentDirections.actionLoginToEmailSignUp())
        }
        binding.continueWithAppleButton.setOnSafeClickListener {
            navigateWithProvider(OpenIdProvider.APPLE)
        }
        binding.continueWithGoogleButton.setOnSafeClickListener {
            navigateWithProvider(OpenIdProvider.GOOGLE)
        }
        binding.continueWithFacebookButton.setOnSafeClickListener {
            navigateWithProvider(OpenIdProvider.FACEBOOK)
        }
        binding.signInLink.apply {
            // OR-ing keeps the existing paint flags and only adds underlining, so the text reads
            // as a link.
            paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG
            setOnSafeClickListener {
                findNavController().navigate(CreateAccountLandingFragmentDirections.actionLoginToSignIn())
            }
        }
        // The app name is formatted into the narration string, giving accessibility services a
        // spoken label for the logo.
        binding.studioLogo.contentDescription =
            getString(R.string.studio_logo_narration, getString(R.string.app_name))
    }

    // Social sign-up buttons are hidden when the settings say so, or when the settings failed to load.
    private fun CreateAccountLandingBinding.updateSocialButtonVisibility(result: Result<SettingsBundle>) {
        // Without an else branch, a result that is neither Success nor Error leaves the buttons as
        // they were.
        when {
            result is Result.Success -> {
                // Each hide flag is inverted, so hideAppleLogin = true makes the Apple button
                // gone.
                continueWithAppleButton.isVisible = !result.value.hideAppleLogin
                continueWithFacebookButton.isVisible = !result.value.hideFacebookLogin
                continueWithGoogleButton.isVisible = !result.value.hideGoogleLogin
            }

            result is Result.Error -> {
                continueWithAppleButton.isVisible = false
                continueWithFacebookButton.isVisible = false
                continueWithGoogleButton.isVisible = false
            }
        }
    }
}
