/*
 * Handles the quick check-in action from the check-in notification: it reads the visit from the
 * broadcast's extras and sends a visit-update request with the visit's id. A successful response
 * whose first returned visit is signed in counts as success; any other response, and any request
 * error, counts as failure. Each outcome is logged to analytics and passed to GeofenceNotifier,
 * which re-posts the notification with a retry action on failure and cancels it on success. The
 * checkinRequest field holds the in-flight request so a new check-in cancels the previous one.
 */
package com.weldaza.fma.geofence;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.lorrenor.soap.UpdateClientVisitsRequest;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.weldaza.fma.model.UpdateClientVisitsResponse;
import com.weldaza.fma.model.Visit;

import analytics.ClassAnalytics;

import app.support.AnalyticsTracker;

public class QuickCheckinReceiver extends BroadcastReceiver {
    private UpdateClientVisitsRequest checkinRequest;

    private void onCheckinFailed(final Context context, final Visit visit) {
        logCheckinEvent("failed");
        AnalyticsTracker.getInstance().trackEvent("QuickCheckinFailed");

        GeofenceNotifier.notifyCheckinState(context, visit, GeofenceNotifier.NotificationType.CHECKIN_FAILED);
    }

    private void onCheckinSucceeded(final Context context, final Visit visit) {
        logCheckinEvent("completed");
        AnalyticsTracker.getInstance().trackEvent("QuickCheckinSucceed");

        GeofenceNotifier.notifyCheckinState(context, visit, GeofenceNotifier.NotificationType.CHECKIN_SUCCEED);
    }

    /**
     * Logs the start, replaces any pending request and sends a new one for the visit's id.
     */
    private void startCheckin(final Context context, final Visit visit) {
        logCheckinEvent("started");

        // Cancels the earlier request still held in the field, so only the newest check-in stays
        // active.
        if (null != checkinRequest) {
            checkinRequest.cancel();
        }

        final long classId = visit.getId();
        checkinRequest = new UpdateClientVisitsRequest(classId,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(final VolleyError error) {
                        onCheckinFailed(context, visit);
                        checkinRequest = null;
                    }
                },
                new Response.Listener<UpdateClientVisitsResponse>() {
                    @Override
                    public void onResponse(final UpdateClientVisitsResponse response) {
                        if (response.isSuccess()) {
                            // Only the first visit in the response decides the outcome.
                            final Visit resultVisit = response.getVisits().get(0);

                            // Boolean.TRUE.equals treats a null signed-in flag as not signed in,
                            // so that case is reported as a failure.
                            if (Boolean.TRUE.equals(resultVisit.getSignedIn())) {
                                onCheckinSucceeded(context, resultVisit);
                            } else {
                                // Both outcomes here pass the returned visit, while the branches
                                // for an unsuccessful response or an error pass the visit from the
                                // broadcast.
                                onCheckinFailed(context, resultVisit);
                            }
                        } else {
                            onCheckinFailed(context, visit);
                        }

                        checkinRequest = null;
                    }
                });

        checkinRequest.send();
    }

    private void logCheckinEvent(final String status) {
        ClassAnalytics.logEvent("Checkin Client to Class",
                "class-details",
                "class-booking",
                "checkin",
                status);
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // Broadcasts without the visit extra are ignored before any analytics event is recorded.
        if (intent.getExtras() == null || !intent.getExtras().containsKey("com.weldaza.namastefitness.EXTRA_VISIT")) {
            return;
        }

        AnalyticsTracker.getInstance().trackEvent("QuickCheckinPressed");

        // The press is tracked even when the parcelable comes back null, but a check-in only
        // starts for a non-null visit.
        final Visit visit = intent.getExtras().getParcelable("com.weldaza.namastefitness.EXTRA_VISIT");
        if(visit != null) {
            startCheckin(context, visit);
        }
    }
}
