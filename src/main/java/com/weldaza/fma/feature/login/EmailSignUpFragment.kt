/*
 * Runs e-mail sign-up when the button is clicked. The text fields become a BookingSource, the
 * button is disabled, and in the view's lifecycle scope the account is created, the new user is
 * signed in with the typed password, and legacy info is stored. Success sets RESULT_OK and
 * finishes the activity. Any failure turns the button back on and maps the error to an
 * ErrorResult: Conflict opens sign-in with the e-mail filled in, and every other result shows a
 * message built by the two private message extensions.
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
import androidx.navigation.fragment.findNavController
import account.CreateAccount
import account.ErrorResult
import account.FieldValidationError
import app.analytics.StoreLegacyInfo
import app.analytics.SubmitLogin
import app.navigation.setNavigationClickHandler
import app.navigation2.CreateAccountFragmentDirections
import app.query.params.LoginParams
import com.weldaza.fma.feature.authentication.domain.PasswordValidationResult
import com.weldaza.namastefitness.R
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import registration.BookingSource
import databinding.LoginToolbarBinding

/**
 * The e-mail sign-up screen of login_nav: the new member's email, password, name and country,
 * sent by [CreateAccount]; the new member is then signed in as on the sign-in screen
 * ([SubmitLogin], [StoreLegacyInfo]) and the activity closes with RESULT_OK. A taken e-mail opens
 * sign-in with it filled in; another refusal shows why.
 */
class EmailSignUpFragment : Fragment(R.layout.fragment_email_sign_up) {
    private val createAccount: CreateAccount by inject()
    private val submitLogin: SubmitLogin by inject()
    private val storeLegacyInfo: StoreLegacyInfo by inject()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The toolbar sits inside the included layout. Its back arrow finishes the whole activity
        // instead of popping this screen.
        LoginToolbarBinding(view.findViewById<View>(R.id.included_toolbar)!!.findViewById(R.id.toolbar)!!).toolbar.apply {
            title = getString(R.string.create_account)
            setNavigationClickHandler { activity?.finish() }
        }
        // Reads the field's text each time it is called, so every click takes current values. An
        // empty field gives an empty string, which is sent as is.
        fun field(id: Int) = view.findViewById<EditText>(id)!!.text.toString()
        val error = view.findViewById<TextView>(R.id.sign_up_error)!!
        val button = view.findViewById<Button>(R.id.sign_up_button)!!
        button.setOnClickListener {
            // Kept in its own variable because submitLogin needs the typed password after
            // createAccount returns. The e-mail for the login comes from the returned user.
            val password = field(R.id.sign_up_password)
            val form = BookingSource(
                email = field(R.id.sign_up_email),
                password = password,
                firstName = field(R.id.sign_up_first_name),
                lastName = field(R.id.sign_up_last_name),
                countryCode = field(R.id.sign_up_country),
                streetAddress = null,
                region = null,
                locality = null,
                entries = emptyList(),
            )
            // Disabled before the call so taps cannot send the form again. Only the failure branch
            // enables it again, because success finishes the activity.
            button.isEnabled = false
            viewLifecycleOwner.lifecycleScope.launch {
                // An exception from createAccount or submitLogin lands in onFailure.
                // storeLegacyInfo has its own runCatching, so its failure does not turn a
                // completed sign-up into an error.
                runCatching {
                    val user = createAccount(form)
                    submitLogin(LoginParams(user.email, password))
                    // What needs a picked studio (the client id) is stored by the next start-up.
                    runCatching { storeLegacyInfo(null) }
                }
                    .onSuccess {
                        activity?.setResult(Activity.RESULT_OK)
                        activity?.finish()
                    }
                    .onFailure {
                        // Only CreateAccount.Refused carries a specific ErrorResult. Any other
                        // throwable, such as a failed login after the account was made, is shown
                        // as Unknown.
                        val refusal = (it as? CreateAccount.Refused)?.error ?: ErrorResult.Unknown
                        button.isEnabled = true
                        // An account with this e-mail exists: the member signs in with it instead.
                        if (refusal == ErrorResult.Conflict) {
                            findNavController().navigate(CreateAccountFragmentDirections.actionToLogin(form.email))
                        } else {
                            error.text = refusal.message()
                        }
                    }
            }
        }
    }

    /**
     * InvalidParameters gives one line per field error, joined by newlines. For example, a missing
     * e-mail and a too-short password give two lines.
     */
    private fun ErrorResult.message(): String = when (this) {
        ErrorResult.Conflict -> getString(R.string.sign_up_email_taken)
        is ErrorResult.InvalidParameters -> errors.joinToString("\n") { it.message() }
        ErrorResult.Unknown -> getString(R.string.sign_up_failed)
    }

    /**
     * Each error becomes a string resource text. Other and the password check's Other pass their
     * reason through unchanged.
     */
    private fun FieldValidationError.message(): String = when (this) {
        FieldValidationError.FirstNameRequired -> getString(R.string.sign_up_first_name_required)
        FieldValidationError.LastName -> getString(R.string.sign_up_last_name_required)
        FieldValidationError.EmailRequired -> getString(R.string.sign_up_email_required)
        FieldValidationError.EmailInvalid -> getString(R.string.sign_up_email_invalid)
        FieldValidationError.CountryCodeRequired -> getString(R.string.sign_up_country_required)
        FieldValidationError.CountryCodeInvalid -> getString(R.string.sign_up_country_invalid)
        is FieldValidationError.Other -> reason
        is FieldValidationError.PasswordInvalid -> when (val why = result) {
            PasswordValidationResult.Required -> getString(R.string.sign_up_password_required)
            PasswordValidationResult.TooShort -> getString(R.string.sign_up_password_too_short)
            PasswordValidationResult.NoLowercase -> getString(R.string.sign_up_password_no_lowercase)
            PasswordValidationResult.NoUppercase -> getString(R.string.sign_up_password_no_uppercase)
            PasswordValidationResult.NoNumericOrSpecial -> getString(R.string.sign_up_password_no_numeric_or_special)
            is PasswordValidationResult.Other -> why.reason
        }
    }
}
