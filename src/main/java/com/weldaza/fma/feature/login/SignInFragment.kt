/*
 * Signs a member in with a user name and password. The form is checked locally before anything is
 * sent. On a tap, a validator failure is shown at once and nothing is submitted. Otherwise the
 * button is disabled and, in the view's scope, SubmitLogin runs and then StoreLegacyInfo. Success
 * closes the activity with RESULT_OK, and failure shows an error and re-enables the button.
 */
package com.weldaza.fma.feature.login

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.analytics.LoginFormValidator
import app.analytics.StoreLegacyInfo
import app.analytics.SubmitLogin
import app.loginparams.FormField
import app.loginparams.LoginFormParam
import app.navigation.setNavigationClickHandler
import app.query.params.LoginParams
import app.validation.ValidationResult
import com.weldaza.namastefitness.R
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import databinding.LoginToolbarBinding

/**
 * The sign-in screen of login_nav: the member's user name and password, checked by
 * [LoginFormValidator] and sent by [SubmitLogin]; the member's profile is then stored as after a
 * browser sign-in ([StoreLegacyInfo]); a sign-in closes the activity with RESULT_OK.
 */
class SignInFragment : Fragment(R.layout.fragment_sign_in) {
    private val submitLogin: SubmitLogin by inject()
    private val storeLegacyInfo: StoreLegacyInfo by inject()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Up finishes the whole activity, with no result set.
        LoginToolbarBinding(view.findViewById<View>(R.id.included_toolbar)!!.findViewById(R.id.toolbar)!!).toolbar.apply {
            title = getString(R.string.sign_in)
            setNavigationClickHandler { activity?.finish() }
        }
        val username = view.findViewById<EditText>(R.id.sign_in_username)!!
        val password = view.findViewById<EditText>(R.id.sign_in_password)!!
        val error = view.findViewById<TextView>(R.id.sign_in_error)!!
        val button = view.findViewById<Button>(R.id.sign_in_button)!!
        // The e-mail of an account that sign-up found taken (CreateAccountFragmentDirections).
        if (savedInstanceState == null) arguments?.getString("userEmail")?.let { username.setText(it) }
        button.setOnClickListener {
            val form = LoginFormParam(FormField.FORM, username.text.toString(), password.text.toString())
            // The validator returns all failures, and only the first is shown. A username-presence
            // failure maps to the missing-username text; any other failure maps to the
            // missing-password text.
            val invalid = LoginFormValidator()(form).firstOrNull()
            if (invalid != null) {
                error.text = getString(
                    if (invalid == ValidationResult.ERROR_USERNAME_PRESENCE) R.string.sign_in_username_missing
                    else R.string.sign_in_password_missing
                )
                return@setOnClickListener
            }
            // Disabled so a second tap cannot submit again while the request runs. It is
            // re-enabled only on failure.
            button.isEnabled = false
            // Tied to the view's lifecycle, so the request is cancelled when the view is
            // destroyed.
            viewLifecycleOwner.lifecycleScope.launch {
                // A throw from submitLogin goes to onFailure. A failure of storeLegacyInfo is
                // caught by its own runCatching, so the sign-in still counts as successful.
                runCatching {
                    submitLogin(LoginParams(form.username, form.password))
                    // What needs a picked studio (the client id) is stored by the next start-up.
                    runCatching { storeLegacyInfo(null) }
                }
                    .onSuccess {
                        activity?.setResult(Activity.RESULT_OK)
                        activity?.finish()
                    }
                    .onFailure {
                        // One generic message for every submit failure, whatever its cause.
                        error.text = getString(R.string.sign_in_failed)
                        button.isEnabled = true
                    }
            }
        }
    }
}
