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
import bottomnav.NavItemsViewModel
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.weldaza.namastefitness.R
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import standin.SignedInApp
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Starts the app as a launcher would, from its manifest: the Application, then the launcher
 * activity. Run alone (README's start command), it leaves a picture of the screen and the view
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
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is ReleaseApplication)
        assertTrue(GlobalContext.getOrNull() != null)

        val activity = SignedInApp.signedOut(acceptPrivacyPolicy = false)

        val expected = runBlocking { NavItemsViewModel().navItems.first()!! }
        val menu = activity.findViewById<BottomNavigationView>(R.id.bottom_navigation)!!.menu
        assertEquals(expected.map { it.id }, (0 until menu.size()).map { menu.getItem(it).itemId })

        val dialog = (activity.supportFragmentManager.findFragmentByTag("privacy_policy_tag") as DialogFragment).dialog!!
        assertTrue(dialog.isShowing)
        writeScreen(activity, dialog)

        (dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(PrivacyPolicyStatus.isAccepted(app))
        assertFalse(dialog.isShowing)

        val again = SignedInApp.signedOut(acceptPrivacyPolicy = false)
        assertNull(again.supportFragmentManager.findFragmentByTag("privacy_policy_tag"))
    }

    private fun writeScreen(activity: Activity, dialog: Dialog) {
        val out = File("target/start").apply { mkdirs() }
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        root.draw(canvas)
        val dialogView = dialog.window!!.decorView
        canvas.drawColor(Color.argb(96, 0, 0, 0))
        canvas.save()
        canvas.translate((root.width - dialogView.width) / 2f, (root.height - dialogView.height) / 2f)
        dialogView.draw(canvas)
        canvas.restore()
        File(out, "screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        File(out, "view-tree.txt").writeText(dump(root, "") + "-- dialog --\n" + dump(dialogView, ""))
    }

    private fun dump(view: View, indent: String): String {
        val id = if (view.id > 0) runCatching { view.resources.getResourceEntryName(view.id) }.getOrNull() else null
        val text = (view as? TextView)?.text?.takeIf { it.isNotEmpty() }
        val line = indent + view.javaClass.simpleName + (id?.let { " #$it" } ?: "") +
            (text?.let { " \"$it\"" } ?: "") + (if (view.visibility == View.VISIBLE) "" else " (hidden)") + "\n"
        val children = (view as? ViewGroup)?.let { group ->
            (0 until group.childCount).joinToString("") { dump(group.getChildAt(it), "$indent  ") }
        } ?: ""
        return line + children
    }
}
