// Stand-in for Firebase Remote Config's value type (see FirebaseRemoteConfig.kt in this folder).
package com.google.firebase.remoteconfig

interface FirebaseRemoteConfigValue {
    fun asString(): String
    fun asBoolean(): Boolean
    fun asLong(): Long
    fun getSource(): Int
}
