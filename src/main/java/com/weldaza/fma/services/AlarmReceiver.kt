/*
 * Dispatches the two alarm intents by action. Each intent carries its payload as a JSON string
 * extra, which is parsed back to a Visit or a ReviewEvent and handed to GeofenceNotifier.
 */
package com.weldaza.fma.services

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.pair.CredentialsManager
import com.weldaza.fma.geofence.GeofenceNotifier
import com.weldaza.fma.model.Visit
import com.weldaza.fma.model.views.ReviewEvent
import json.JsonParser

/**
 * Receives the alarms that AlarmScheduler sets: a check-in reminder shortly before a visit near the
 * studio, and a review prompt after a class or appointment.
 */
class AlarmReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // Any other action matches no branch and is ignored.
        when (intent.action) {
            ACTION_GEOFENCE_ALARM -> {
                // A missing extra ends the call with no notification.
                val visit = intent.getStringExtra(EXTRA_VISIT)?.let { JsonParser.fromJson(it, Visit::class.java) } ?: return
                GeofenceNotifier.notifyCheckinState(context, visit, GeofenceNotifier.NotificationType.NEW_CHECKIN)
            }
            ACTION_REVIEW_ALARM -> {
                val reviewEvent = intent.getStringExtra(EXTRA_REVIEW_EVENT)?.let { JsonParser.fromJson(it, ReviewEvent::class.java) } ?: return
                // Any null link in the site info chain leaves locationName null.
                reviewEvent.locationName = CredentialsManager.getInstance(context).getSiteInfo()?.contact?.title
                GeofenceNotifier.showReviewNotification(context, reviewEvent)
            }
        }
    }

    companion object {
        /**
         * These strings must equal those on the intents that reach the receiver; one differing
         * character means the alarm is dropped.
         */
        private const val ACTION_GEOFENCE_ALARM = "com.weldaza.namastefitness.GEOFENCE_ALARM"
        private const val ACTION_REVIEW_ALARM = "com.weldaza.namastefitness.REVIEW_NOTIFICATION_ALARM"
        private const val EXTRA_VISIT = "AlarmReceiver.VISIT"
        private const val EXTRA_REVIEW_EVENT = "ReviewEvent"
    }
}
