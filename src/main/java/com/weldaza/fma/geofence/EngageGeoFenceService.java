/*
 * Handles geofence transition intents from Google Play location services on the IntentService
 * worker thread. On an enter transition, unless the user is suspended, it sends a client-schedule
 * request for the current date and blocks on a latch until either callback has run. The success
 * callback sorts the returned visits by date and schedules a geofence alarm for each visit that is
 * neither excluded nor signed in, provided the first visit after sorting starts within two hours.
 * An exit transition cancels every geofence alarm, and an event carrying an error is only logged.
 */
package com.weldaza.fma.geofence;

import android.app.IntentService;
import android.content.Intent;
import android.text.format.DateUtils;

import app.lorrenor.soap.GetClientScheduleRequest;

import query.PassQuery;

import com.android.volley.VolleyError;
import com.weldaza.fma.model.GetVisitsResponse;
import com.weldaza.fma.model.Visit;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;

import app.logging.Logger;

import app.support.AlarmScheduler;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import app.pair.CredentialsManager;

public class EngageGeoFenceService extends IntentService {
    private GetClientScheduleRequest request;

    public EngageGeoFenceService() {
        super(EngageGeoFenceService.class.getSimpleName());
    }


    private static void logScheduleFailure(VolleyError error) {
        Logger.debug("GetClientSchedule failed: %s", error.getMessage());
    }

    /**
     * Runs only when the response reports success and holds at least one visit; otherwise nothing
     * is scheduled.
     */
    private void handleVisits(final GetVisitsResponse response) {
        if (response.isSuccess() && response.getVisits().size() > 0) {
            // Sorts a new ArrayList, so the response's own list keeps its order.
            List<Visit> visits = new ArrayList<>(response.getVisits());
            Collections.sort(visits, GetVisitsResponse.getVisitComparatorByDate());

            long currentTime = System.currentTimeMillis();

            for (Visit visit : visits) {
                if (PassQuery.isExcluded(visit)) {
                    continue;
                }

                // The window is measured from the first sorted visit: one starting 90 minutes from
                // now gives 5,400,000 ms, which is at most 7,200,000, so it passes; a start time
                // already past gives a negative difference and passes as well.
                if (visits.get(0).getStartDateTime().getTime() - currentTime <= DateUtils.HOUR_IN_MILLIS * 2) {
                    // A null signed-in flag counts as not signed in, so such visits still get an
                    // alarm.
                    boolean signedIn = visit.getSignedIn() != null && visit.getSignedIn();
                    if (!signedIn) {
                        AlarmScheduler.scheduleGeofenceAlarm(this, visit);
                    }
                }
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        final GeofencingEvent event = GeofencingEvent.fromIntent(intent);

        Logger.withTag("GeoFence").info("Geofence event triggered");

        if (event.hasError()) {
            final int errorCode = event.getErrorCode();
            Logger.withTag("GeoFence").debug("Location Services error: %d", errorCode);
        } else {
            final int transitionType = event.getGeofenceTransition();
            final List<Geofence> geofences = event.getTriggeringGeofences();

            if (Geofence.GEOFENCE_TRANSITION_ENTER == transitionType) {
                Logger.withTag("GeoFence").info("User entering in the Geofence area = %s", geofences);

                // Do not perform any action if the user is suspended
                if (CredentialsManager.getInstance(EngageGeoFenceService.this).isSuspended()) {
                    return;
                }

                final Date currentDate = Calendar.getInstance().getTime();
                // The request is held in a field while in flight; results arrive through the
                // callbacks, and this method waits for one of them before returning.
                final CountDownLatch done = new CountDownLatch(1);
                request = new GetClientScheduleRequest(currentDate, error -> {
                    try {
                        // The error is only logged; no alarm is scheduled or cancelled on failure.
                        logScheduleFailure(error);
                    } finally {
                        // Counting down in finally releases the waiting worker thread even if
                        // logging or handling throws.
                        done.countDown();
                    }
                }, response -> {
                    try {
                        handleVisits(response);
                    } finally {
                        done.countDown();
                    }
                });
                request.send();
                try {
                    // Keeps onHandleIntent from returning, which lets the service stop, before a
                    // callback has run; this only returns if the callbacks are delivered on a
                    // thread other than this worker.
                    done.await();
                } catch (InterruptedException e) {
                    // Restores the interrupt flag so the interruption stays visible after the
                    // method returns without waiting further.
                    Thread.currentThread().interrupt();
                }
            } else if (Geofence.GEOFENCE_TRANSITION_EXIT == transitionType) {
                Logger.withTag("GeoFence").info("User exited the area");

                // Leaving the area drops every pending geofence alarm, whatever visit it was
                // scheduled for.
                AlarmScheduler.cancelAllGeofenceAlarms(this);
            }
        }
    }
}
