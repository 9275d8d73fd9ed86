package com.weldaza.fma.feature.common.activity

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import contextutils.ContextUtils

/**
 * Base of the app's activities: they attach the same wrapped context as the application.
 */
abstract class BmaAppCompatActivity : AppCompatActivity() {
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(ContextUtils.wrap(newBase))
    }
}
