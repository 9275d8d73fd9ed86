/*
 * Builds CustomTabsIntent objects styled from one fixed theme, letting each caller add its own
 * options before the intent is built.
 */
package app.core.common

import android.content.Context
import androidx.annotation.StyleRes
import androidx.appcompat.view.ContextThemeWrapper
import androidx.browser.customtabs.CustomTabsIntent
import branding.branded
import com.weldaza.namastefitness.R

class CustomTabsLauncher(
    appContext: Context,
    @StyleRes themeResId: Int = R.style.FitnessBmaTheme,
) {

    private val themeWrapper = ContextThemeWrapper(appContext, themeResId)

    fun launch(builder: (CustomTabsIntent.Builder) -> Unit = {}): CustomTabsIntent {
        val basicBuilder = CustomTabsIntent.Builder()
            .branded(themeWrapper)
        // The caller's block runs after branded, so its settings can override the branded ones.
        builder.invoke(basicBuilder)

        return basicBuilder.build()
    }
}
