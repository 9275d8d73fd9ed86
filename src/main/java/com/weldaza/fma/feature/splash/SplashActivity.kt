package com.weldaza.fma.feature.splash

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.weldaza.fma.feature.navigation.BottomNavigationActivity

/**
 * The app's entry from notifications: hands the notification's extras on to the app's start,
 * [BottomNavigationActivity], and closes.
 */
class SplashActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val next = Intent(this, BottomNavigationActivity::class.java)
        intent.extras?.let { next.putExtras(it) }
        startActivity(next)
        finish()
    }
}
