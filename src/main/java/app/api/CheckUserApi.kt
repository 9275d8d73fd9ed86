/*
 * Sends the gym API this app's owner id, version name and build number, and turns the reply into a
 * CheckUserEntity.
 */
package app.api

import android.content.Context
import androidx.core.content.pm.PackageInfoCompat
import app.remote.GymApi
import app.remote.model.ApiVersionStatus
import app.remote.model.CheckUserEntity

/**
 * The "checkuser" call: the app's owner tells whether it serves this app (its Android setting) and
 * what it makes of the app's version (name and build from the app's package).
 */
class CheckUserApi internal constructor(
    private val gymApi: GymApi,
    private val getOwnerId: (Unit) -> Int,
    private val context: Context,
) {
    suspend operator fun invoke(): CheckUserEntity {
        val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
        // A null versionName is sent as empty text, and the build is the package's long version
        // code.
        val response = gymApi.checkUser(
            ownerId = getOwnerId(Unit),
            appVersion = packageInfo.versionName ?: "",
            build = PackageInfoCompat.getLongVersionCode(packageInfo),
        )
        // isValid is true only when settings exist and androidEnabled is true. Any versionStatus
        // other than deprecated or obsolete, null included, maps to VERSION_OK.
        return CheckUserEntity(
            isValid = response.settings?.androidEnabled == true,
            version = when (response.versionStatus) {
                "deprecated" -> ApiVersionStatus.VERSION_DEPRECATED
                "obsolete" -> ApiVersionStatus.VERSION_OBSOLETE
                else -> ApiVersionStatus.VERSION_OK
            },
        )
    }
}
