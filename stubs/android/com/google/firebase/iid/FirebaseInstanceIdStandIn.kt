/*
 * Stand-in for Firebase Instance ID, the part of Firebase that hands Firebase Messaging its
 * registration token from Google's servers, which can't be had here. Registered as a Firebase
 * component (the manifest's ComponentDiscoveryService names [FirebaseInstanceIdStandInRegistrar]),
 * it gives FirebaseMessaging.getToken its token: an id made once per installation and kept in the
 * app's preferences; the listeners hear of each new one.
 */
package com.google.firebase.iid

import android.content.Context
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.components.Component
import com.google.firebase.components.ComponentRegistrar
import com.google.firebase.components.Dependency
import com.google.firebase.iid.internal.FirebaseInstanceIdInternal
import java.util.UUID

class FirebaseInstanceIdStandIn(context: Context) : FirebaseInstanceIdInternal {
    private val preferences = context.getSharedPreferences("firebase_iid_stand_in", Context.MODE_PRIVATE)
    private val listeners = mutableListOf<FirebaseInstanceIdInternal.NewTokenListener>()

    override fun getId(): String = token

    @Synchronized
    override fun getToken(): String = preferences.getString(KEY_TOKEN, null)
        ?: UUID.randomUUID().toString().also { token ->
            preferences.edit().putString(KEY_TOKEN, token).apply()
            listeners.forEach { it.onNewToken(token) }
        }

    override fun getTokenTask(): Task<String> = Tasks.forResult(token)

    override fun deleteToken(senderId: String, scope: String) {
        preferences.edit().remove(KEY_TOKEN).apply()
    }

    override fun addNewTokenListener(listener: FirebaseInstanceIdInternal.NewTokenListener) {
        listeners += listener
    }

    private companion object {
        const val KEY_TOKEN = "token"
    }
}

/** Makes [FirebaseInstanceIdStandIn] the FirebaseInstanceIdInternal component of the app's Firebase. */
class FirebaseInstanceIdStandInRegistrar : ComponentRegistrar {
    override fun getComponents(): List<Component<*>> = listOf(
        Component.builder(FirebaseInstanceIdInternal::class.java)
            .add(Dependency.required(Context::class.java))
            .factory { FirebaseInstanceIdStandIn(it.get(Context::class.java)) }
            .build()
    )
}
