/*
 * Adds a get(key) shorthand over getValue and a Firebase.remoteConfig property that returns
 * FirebaseRemoteConfig.getInstance() on each access.
 */
package app.remoteconfig

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue as RemoteConfigValue
import com.google.firebase.ktx.Firebase

fun FirebaseRemoteConfig.get(key: String): RemoteConfigValue =
    this.getValue(key)

val Firebase.remoteConfig: FirebaseRemoteConfig get() = FirebaseRemoteConfig.getInstance()
