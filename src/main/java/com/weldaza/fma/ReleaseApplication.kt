/*
 * Adds a ReleaseTree to Logger on top of the base Application's setup.
 */
package com.weldaza.fma

import app.logging.Logger
import logging.ReleaseTree

class ReleaseApplication : Application() {

    override fun setupLogging() {
        super.setupLogging()
        Logger.plant(ReleaseTree())
    }
}
