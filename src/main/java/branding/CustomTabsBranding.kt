package branding

import android.content.Context
import androidx.browser.customtabs.CustomTabColorSchemeParams
import androidx.browser.customtabs.CustomTabsIntent
import com.weldaza.namastefitness.R
import theme.getThemeColor

/**
 * Colors the Custom Tab's toolbars with the primary colors of [themedContext]'s theme.
 */
fun CustomTabsIntent.Builder.branded(themedContext: Context): CustomTabsIntent.Builder =
    setDefaultColorSchemeParams(
        CustomTabColorSchemeParams.Builder()
            .setToolbarColor(themedContext.getThemeColor(R.attr.colorPrimary))
            .setNavigationBarColor(themedContext.getThemeColor(R.attr.colorPrimaryDark))
            .build()
    )
