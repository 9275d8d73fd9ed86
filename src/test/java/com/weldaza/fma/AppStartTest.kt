/*
 * Boots the app under Robolectric with native graphics on a fixed 360 by 640 dp screen and drives
 * it through SignedInApp. The first test reads the expected bottom tabs and start tab from the
 * server's JSON data file and checks the privacy-policy dialog until it is accepted. The second
 * follows the push registration to the server's register_device endpoint. The third starts the
 * splash screen while the server is down, then retries. writeScreen and dump render the window and
 * dialog into target/start.
 */
package com.weldaza.fma

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import app.support.PrivacyPolicyStatus
import android.widget.Button
import android.widget.LinearLayout
import androidx.navigation.fragment.NavHostFragment
import com.google.gson.JsonParser
import com.weldaza.fma.feature.splash.SplashActivity
import com.weldaza.fma.messaging.BrandedAppFcmRegistrationService
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.weldaza.namastefitness.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import standin.SignedInApp
import standin.StandInRunListener
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.provider.FirebaseInitProvider
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

/**
 * Starts the app as a launcher would, from its manifest: the Application, then the launcher
 * activity (the start-up) to the bottom navigation, signed out and signed in (which registers the device
 * for push messages); a start-up error offers to try again. Run alone (README's start command), it leaves a picture of the screen and the view
 * tree under target/start.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppStartTest {
    /** The Application starts Koin for each test; the next test starts it again. */
    @After
    fun stopApp() = SignedInApp.close()


    @Test
    fun startsWithBottomNavigationAndPrivacyPolicyUntilAccepted() {
        // Robolectric creates the application named in the manifest, so its type and a running
        // Koin show that the app's own start-up ran.
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is ReleaseApplication)
        assertTrue(GlobalContext.getOrNull() != null)

        // acceptPrivacyPolicy false leaves the dialog up for the checks below.
        val activity = SignedInApp.signedOut(acceptPrivacyPolicy = false)

        // The tabs and the start tab follow the owner's settings that the stand-in serves.
        val settings = JsonParser.parseString(File("stubs/server/data.json").readText()).asJsonObject
            .getAsJsonArray("owners")[0].asJsonObject.getAsJsonObject("globalSettings")
        // hideHomeScreen true removes the home tab and makes the book tab the start, and a
        // videoTab of disabled removes the video tab. Book, buy and more are always expected.
        val homeShown = !settings["hideHomeScreen"].asBoolean
        val expected = listOfNotNull(R.id.home_nav.takeIf { homeShown }, R.id.book_nav,
            R.id.video_nav.takeIf { settings["videoTab"].asString != "disabled" }, R.id.buy_nav, R.id.more_nav)
        val menu = activity.findViewById<BottomNavigationView>(R.id.bottom_navigation)!!.menu
        // Waits for the menu to be filled before comparing its item ids in order.
        SignedInApp.idleUntil { menu.size() > 0 }
        assertEquals(expected, (0 until menu.size()).map { menu.getItem(it).itemId })
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        assertEquals(if (homeShown) R.id.home_nav else R.id.book_nav, host.navController.graph.startDestination)

        val dialog = (activity.supportFragmentManager.findFragmentByTag("privacy_policy_tag") as DialogFragment).dialog!!
        assertTrue(dialog.isShowing)
        // Drawn while the dialog is showing, so the picture includes it.
        writeScreen(activity, dialog)

        (dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Idling the main looper lets the click's work and the dismissal run before the checks.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(PrivacyPolicyStatus.isAccepted(app))
        assertFalse(dialog.isShowing)

        // A second start after acceptance must not show the dialog again.
        val again = SignedInApp.signedOut(acceptPrivacyPolicy = false)
        assertNull(again.supportFragmentManager.findFragmentByTag("privacy_policy_tag"))
    }

    @Test
    fun aSignedInStartReachesBottomNavigationAndStartsTheRegistrations() {
        val app = RuntimeEnvironment.getApplication()
        SignedInApp.signedIn()
        // The signed-in start sends the geofence registration broadcast and starts the FCM
        // registration service with the send-token extra.
        assertTrue(shadowOf(app).broadcastIntents.any { it.action == "com.weldaza.namastefitness.GEOFENCE_REGISTER" })
        val push = shadowOf(app).nextStartedService
        assertEquals(BrandedAppFcmRegistrationService::class.java.name, push.component!!.className)
        assertTrue(push.hasExtra(BrandedAppFcmRegistrationService.EXTRA_SEND_TOKEN))

        // The push registration sends Firebase's token (the stand-in's) at the gym. Android
        // starts the manifest's FirebaseInitProvider with the process; Robolectric leaves that to the test.
        Robolectric.setupContentProvider(FirebaseInitProvider::class.java, "com.weldaza.namastefitness.firebaseinitprovider")
        // The service is created and handles, on the test thread, the very intent Robolectric
        // recorded.
        Robolectric.buildIntentService(BrandedAppFcmRegistrationService::class.java, push).create().handleIntent()
        // The server's base URL comes from the fma.server.url system property, and the
        // registration is looked up by the Firebase token the service sends.
        val url = URL(System.getProperty("fma.server.url") + "api2/register_device?token=" + FirebaseMessaging.getInstance().token.result)
        var registration = ""
        // Polls until the server answers 200 with a non-empty body for that token.
        SignedInApp.idleUntil {
            registration = (url.openConnection() as HttpURLConnection).run { if (responseCode == 200) inputStream.reader().readText() else "" }
            registration.isNotEmpty()
        }
        // The registered device must carry gymId 501.
        assertEquals("501", JsonParser.parseString(registration).asJsonObject["gymId"].asString)
    }

    @Test
    fun aStartUpErrorOffersToTryAgain() {
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // Runs the splash start-up with the server down, waiting until the splash shows its
        // choices.
        val splash = StandInRunListener.whileDown {
            Robolectric.buildActivity(SplashActivity::class.java, launch).setup().get().also { splash ->
                SignedInApp.idleUntil { splash.findViewById<LinearLayout>(R.id.splash_choices)!!.childCount > 0 }
            }
        }
        // Compared with string resources, not literal text, so the check follows the app's own
        // strings.
        assertEquals(app.getString(R.string.splash_error), splash.findViewById<TextView>(R.id.splash_message)!!.text.toString())
        val choices = splash.findViewById<LinearLayout>(R.id.splash_choices)!!
        (choices.getChildAt(0) as Button).apply { assertEquals(app.getString(R.string.splash_try_again), text.toString()) }.performClick()
        // With the stand-in back, the start-up goes on to the gyms to pick from.
        SignedInApp.idleUntil { choices.childCount == 2 }
    }

    /**
     * Draws the activity's decor view, dims it with translucent black, then draws the dialog's
     * decor view centred on top, since the dialog has its own window that root.draw leaves out.
     * Writes screen.png and a text dump of both view trees.
     */
    private fun writeScreen(activity: Activity, dialog: Dialog) {
        val out = File("target/start").apply { mkdirs() }
        val root = activity.window.decorView
        // The bitmap is sized to the laid-out root; at 360 by 640 dp and xhdpi's factor of 2 that
        // is 720 by 1280 pixels.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        root.draw(canvas)
        val dialogView = dialog.window!!.decorView
        // Alpha 96 of 255, about 38 percent black, shades the activity the way a dialog's dim
        // does.
        canvas.drawColor(Color.argb(96, 0, 0, 0))
        canvas.save()
        // Centres the dialog: a 720 px wide root and a 600 px wide dialog give an offset of (720 -
        // 600) / 2 = 60 px.
        canvas.translate((root.width - dialogView.width) / 2f, (root.height - dialogView.height) / 2f)
        dialogView.draw(canvas)
        canvas.restore()
        // The quality of 100 has no effect for PNG, which is lossless.
        File(out, "screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        File(out, "view-tree.txt").writeText(dump(root, "") + "-- dialog --\n" + dump(dialogView, ""))
    }

    private fun dump(view: View, indent: String): String {
        // Views without an id have View.NO_ID (-1), so only positive ids are looked up.
        // runCatching covers ids with no resource entry, such as generated ones.
        val id = if (view.id > 0) runCatching { view.resources.getResourceEntryName(view.id) }.getOrNull() else null
        // Only non-empty text is added, quoted.
        val text = (view as? TextView)?.text?.takeIf { it.isNotEmpty() }
        val line = indent + view.javaClass.simpleName + (id?.let { " #$it" } ?: "") +
            (text?.let { " \"$it\"" } ?: "") + (if (view.visibility == View.VISIBLE) "" else " (hidden)") + "\n"
        // Recurses into groups, adding two spaces of indent per level, so depth can be read from
        // the indent.
        val children = (view as? ViewGroup)?.let { group ->
            (0 until group.childCount).joinToString("") { dump(group.getChildAt(it), "$indent  ") }
        } ?: ""
        return line + children
    }
}
