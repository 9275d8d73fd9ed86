/*
 * Builds explicit intents for the bottom navigation and sign-in screens and starts them from any
 * context.
 */
package app.support

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.weldaza.fma.feature.navigation.BottomNavigationActivity
import com.weldaza.fma.feature.authentication.AuthenticationActivity
import app.navigation2.AuthenticationActivityArgs

/**
 * Starts the app's screens.
 */
object NavigationIntents {
    /**
     * Opens the bottom navigation screen with [extras]; from a context that is not an activity it
     * starts in a new task.
     */
    fun startBottomNavigation(context: Context, extras: Bundle) {
        val intent = Intent(context, BottomNavigationActivity::class.java).putExtras(extras)
        // Starting an activity from a context that is not an activity, such as the application
        // context, needs FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    /** Opens sign-in. */
    fun startAuthentication(context: Context) {
        // Sign-in always opens in LOGIN mode, passed as the bundle of AuthenticationActivityArgs.
        val intent = Intent(context, AuthenticationActivity::class.java)
            .putExtras(AuthenticationActivityArgs(AuthenticationActivity.StartMode.LOGIN).toBundle())
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    /** Opens the sign-in screen ([startAuthentication]). */
    fun signIn(context: Context) = startAuthentication(context)
}
