/*
 * Reads the app's version name and version code from the package manager's entry for the app's own
 * package.
 */
package app.version

import android.content.Context
import androidx.core.content.pm.PackageInfoCompat

/** The app's version name, as its package gives it (empty when it has none). */
class AppInternalVersionProvider(private val context: Context) {
    /**
     * A package's versionName may be null; that case becomes an empty string.
     */
    suspend fun awaitFirst(): String =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
}

/** The app's build number (version code), as its package gives it. */
class AppVersionNumberProvider(private val context: Context) {
    /**
     * PackageInfoCompat gives the long version code on every API level.
     */
    suspend fun awaitFirst(): Long =
        PackageInfoCompat.getLongVersionCode(context.packageManager.getPackageInfo(context.packageName, 0))
}
