/*
 * Supplies the app's private SharedPreferences files and the Firebase Remote Config instance with
 * its bundled defaults.
 */
package app.di

import android.content.Context
import android.content.SharedPreferences
import app.remoteconfig.remoteConfig
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.weldaza.namastefitness.R

// provideSharedPreferences, provideTooltipPreferences and provideRemoteConfig as Providers.kt has
// them, for RemoteConfigDefinition and SharedPreferencesDefinition.

fun provideSharedPreferences(
    context: Context,
    fileName: String = "com.weldaza.namastefitness.shared",
): SharedPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE)

/**
 * Tooltip flags live in their own preferences file, apart from the main shared file and the
 * default preferences.
 */
fun provideTooltipPreferences(context: Context): SharedPreferences =
    provideSharedPreferences(context, "com.weldaza.namastefitness.tooltips")

/**
 * Returns the shared Remote Config instance after asking it to load defaults from the bundled XML
 * resource. Keys the server does not supply read these defaults.
 */
fun provideRemoteConfig(): FirebaseRemoteConfig {
    val remoteConfig = Firebase.remoteConfig
    // setDefaultsAsync is not awaited, so the instance can be returned before the defaults are
    // applied.
    remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults)
    // Every call requests the defaults again on the same instance.
    return remoteConfig
}
