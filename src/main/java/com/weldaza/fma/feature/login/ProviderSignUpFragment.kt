package com.weldaza.fma.feature.login

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import app.analytics.StartThirdPartyLogIn
import app.login.LoginEvent
import app.navigation.setNavigationClickHandler
import app.network.NetworkErrorInfo
import com.mindbodyonline.connect.utils.OpenIdProvider
import com.weldaza.namastefitness.R
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import databinding.LoginToolbarBinding

/**
 * The provider sign-up screen of login_nav (arguments `provider` and `toolbarTitle`): the browser
 * sign-in through the provider ([StartThirdPartyLogIn], answered through the activity's result
 * registry). A sign-in closes the activity with RESULT_OK as the sign-in screen does; a closed
 * browser goes back; a failure is shown.
 */
class ProviderSignUpFragment : Fragment(R.layout.fragment_provider_sign_up) {
    private val startThirdPartyLogIn: StartThirdPartyLogIn by inject()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val args = requireArguments()
        val provider = args.getSerializable("provider") as OpenIdProvider
        val providerName = provider.idp
        LoginToolbarBinding(view.findViewById<View>(R.id.included_toolbar)!!.findViewById(R.id.toolbar)!!).toolbar.apply {
            title = args.getString("toolbarTitle")
            setNavigationClickHandler { findNavController().popBackStack() }
        }
        val status = view.findViewById<TextView>(R.id.provider_sign_up_status)!!
        status.text = getString(R.string.provider_sign_up_running, providerName)
        // A recreated screen waits again for the browser that the screen before it opened.
        val param = StartThirdPartyLogIn.create(provider, requireActivity().activityResultRegistry, savedInstanceState != null)
        lifecycleScope.launch {
            runCatching {
                startThirdPartyLogIn(param).collect { event ->
                    when (event) {
                        LoginEvent.AuthResponseReceived -> {}
                        LoginEvent.LoggedIn -> {
                            activity?.setResult(Activity.RESULT_OK)
                            activity?.finish()
                        }
                        LoginEvent.Cancelled -> findNavController().popBackStack()
                        is LoginEvent.Failed -> status.text = failure(event.error, providerName)
                    }
                }
            }.onFailure { if (it !is CancellationException) status.text = failure(it, providerName) }
        }
    }

    private fun failure(error: Throwable, providerName: String): String =
        if (error is NetworkErrorInfo) getString(R.string.provider_sign_up_offline)
        else getString(R.string.provider_sign_up_failed, providerName)
}
