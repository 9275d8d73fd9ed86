// Stand-in for Firebase Remote Config (com.google.firebase:firebase-config), a remote service that
// this build cannot have. Only the members the app calls: getInstance, setDefaultsAsync, getValue,
// fetchAndActivate. No fetch ever happens: every value is the default that the app sets from its XML
// resource.
package com.google.firebase.remoteconfig

import android.content.Context
import android.content.res.XmlResourceParser
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class FirebaseRemoteConfig private constructor() {
    private val defaults = mutableMapOf<String, String>()

    /**
     * Reads a defaults XML resource (defaultsMap of entry/key/value) of the running application.
     */
    fun setDefaultsAsync(resourceId: Int): Task<Void?> {
        val parser = applicationContext().resources.getXml(resourceId)
        var key: String? = null
        var tag: String? = null
        while (parser.next() != XmlResourceParser.END_DOCUMENT) {
            when (parser.eventType) {
                XmlResourceParser.START_TAG -> tag = parser.name
                XmlResourceParser.END_TAG -> tag = null
                XmlResourceParser.TEXT -> when (tag) {
                    "key" -> key = parser.text.trim()
                    "value" -> key?.let { defaults[it] = parser.text.trim() }
                }
            }
        }
        parser.close()
        return Tasks.forResult(null)
    }

    /**
     * There is no remote side: the fetch succeeds at once and activates nothing (false).
     */
    fun fetchAndActivate(): Task<Boolean> = Tasks.forResult(false)

    /**
     * The default set for [key], or the static default (empty string, false, 0) when none is set.
     */
    fun getValue(key: String): FirebaseRemoteConfigValue = Value(defaults[key])

    private class Value(private val value: String?) : FirebaseRemoteConfigValue {
        override fun asString(): String = value ?: ""
        override fun asBoolean(): Boolean = value.equals("true", ignoreCase = true) || value == "1"
        override fun asLong(): Long = value?.toLongOrNull() ?: 0L
        override fun getSource(): Int = if (value == null) VALUE_SOURCE_STATIC else VALUE_SOURCE_DEFAULT
    }

    companion object {
        const val VALUE_SOURCE_STATIC = 0
        const val VALUE_SOURCE_DEFAULT = 1

        private val defaultInstance by lazy { FirebaseRemoteConfig() }

        @JvmStatic
        fun getInstance(): FirebaseRemoteConfig = defaultInstance

        // The real SDK takes the context from FirebaseApp; the stand-in asks the process for it.
        private fun applicationContext(): Context =
            Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null) as Context
    }
}
