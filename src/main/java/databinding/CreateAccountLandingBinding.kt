/*
 * Binds an already inflated create-account landing view. It exposes four sign-in buttons, the
 * sign-in link, the logo, and the toolbar found inside the included_toolbar view. Every lookup
 * goes through find, so any missing id throws at bind time.
 */
package databinding

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.weldaza.namastefitness.R

/** View binding of layout/fragment_create_account_landing, with its included toolbar. */
class CreateAccountLandingBinding private constructor(
    val root: View,
    val includedToolbar: LoginToolbarBinding,
    val continueWithEmailButton: Button,
    val continueWithAppleButton: Button,
    val continueWithGoogleButton: Button,
    val continueWithFacebookButton: Button,
    val signInLink: TextView,
    val studioLogo: ImageView,
) {
    companion object {
        @JvmStatic
        fun bind(view: View): CreateAccountLandingBinding = CreateAccountLandingBinding(
            view,
            LoginToolbarBinding(view.find<View>(R.id.included_toolbar).find(R.id.toolbar)),
            view.find(R.id.continue_with_email_button),
            view.find(R.id.continue_with_apple_button),
            view.find(R.id.continue_with_google_button),
            view.find(R.id.continue_with_facebook_button),
            view.find(R.id.sign_in_link),
            view.find(R.id.studio_logo),
        )
    }
}

/** View binding of layout/login_toolbar. */
class LoginToolbarBinding(val toolbar: Toolbar)

/**
 * A typed findViewById that throws NullPointerException when the id is absent. It is private to
 * this file.
 */
private inline fun <reified T : View> View.find(id: Int): T = findViewById<T>(id)!!
