/*
 * Builds the navigation actions that leave the create-account landing screen. The provider action
 * carries its provider and toolbar title as Bundle arguments. The e-mail sign-up and sign-in
 * actions carry only an action id and an empty Bundle.
 */
package com.weldaza.fma.feature.login

import android.os.Bundle
import androidx.navigation.NavDirections
import com.mindbodyonline.connect.utils.OpenIdProvider
import com.weldaza.namastefitness.R

/** The create-account landing screen's actions (login_nav). */
class CreateAccountLandingFragmentDirections private constructor() {
    private data class ActionLoginToProviderSignUp(
        val provider: OpenIdProvider,
        val toolbarTitle: String,
    ) : NavDirections {
        override fun getActionId(): Int = R.id.action_login_to_provider_sign_up

        /**
         * The keys "provider" and "toolbarTitle" must match what ProviderSignUpFragment reads with
         * getSerializable and getString.
         */
        override fun getArguments(): Bundle = Bundle().apply {
            putSerializable("provider", provider)
            putString("toolbarTitle", toolbarTitle)
        }
    }

    private class ActionOnly(private val actionId: Int) : NavDirections {
        override fun getActionId(): Int = actionId

        override fun getArguments(): Bundle = Bundle()
    }

    companion object {
        fun actionLoginToProviderSignUp(provider: OpenIdProvider, toolbarTitle: String): NavDirections =
            ActionLoginToProviderSignUp(provider, toolbarTitle)

        fun actionLoginToEmailSignUp(): NavDirections = ActionOnly(R.id.action_login_to_email_sign_up)

        fun actionLoginToSignIn(): NavDirections = ActionOnly(R.id.action_login_to_sign_in)
    }
}
