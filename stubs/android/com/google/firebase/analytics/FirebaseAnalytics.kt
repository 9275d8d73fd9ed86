// Stand-in for the outside SDK Firebase Analytics (a remote reporting service that needs the
// maker's Firebase project configuration). It does nothing remote: it only keeps the last user id set.
package com.google.firebase.analytics

import android.content.Context

class FirebaseAnalytics private constructor() {
    var userId: String? = null
        private set

    fun setUserId(id: String?) {
        userId = id
    }

    companion object {
        private val instance = FirebaseAnalytics()

        @JvmStatic
        fun getInstance(context: Context): FirebaseAnalytics = instance
    }
}
