/*
 * Schedules and cancels two kinds of AlarmManager broadcasts aimed at AlarmReceiver: review
 * reminders that fire five minutes after a visit starts, and geofence reminders that fire some
 * minutes before a visit starts. A review alarm is keyed by its ReviewEvent hash, which is used
 * both as the PendingIntent request code and in the intent's data URI, so a cancel call that
 * rebuilds the event from the same arguments matches the scheduled alarm. Geofence request codes
 * are saved as a serialized list in default SharedPreferences, which lets cancelAllGeofenceAlarms
 * find them later. The public review methods do nothing for a null user id, and otherwise do their
 * work on a new thread.
 */
package app.support;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.weldaza.fma.feature.authentication.domain.IdentityUserId;
import com.weldaza.fma.geofence.GeofenceNotifier;
import com.weldaza.fma.model.Visit;
import com.weldaza.fma.model.views.ReviewEvent;
import com.weldaza.fma.services.AlarmReceiver;

import app.pair.CredentialsManager;

import app.logging.Logger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import json.JsonParser;

public class AlarmScheduler {

    public static void scheduleAppointmentReview(final Context context, final int businessId, final int visitId, final String className,
                                                 final Date classStartDate, final IdentityUserId identityUserId) {
        scheduleReview(context, ReviewEvent.ReviewEventType.APPOINTMENT, businessId, visitId, className,
                classStartDate, identityUserId);
    }

    public static void scheduleClassReview(final Context context, final int businessId, final int visitId, final String className,
                                           final Date classStartDate, final IdentityUserId identityUserId) {
        scheduleReview(context, ReviewEvent.ReviewEventType.CLASS, businessId, visitId, className, classStartDate, identityUserId);
    }

    /**
     * Returns at once and registers the alarm on a fresh thread, so the caller never sees when it
     * completes. A null identityUserId skips scheduling entirely.
     */
    public static void scheduleReview(final Context context, final ReviewEvent.ReviewEventType eventType,
                                      final int businessId, final int visitId, final String className,
                                      final Date classStartDate, final IdentityUserId identityUserId) {
        if (identityUserId == null) {
            return;
        }

        new Thread(() -> {
            AlarmScheduler.startReviewAlarm(context, businessId, identityUserId, visitId, className, classStartDate, eventType);
        }).start();
    }

    /**
     * The arguments must equal those used when scheduling, because the alarm is found again only
     * by rebuilding the same ReviewEvent and taking its hash.
     */
    public static void cancelAppointmentReview(final Context context, final int businessId, final int visitId, final String className,
                                               final Date classStartDate, final IdentityUserId identityUserId) {
        cancelReview(context, ReviewEvent.ReviewEventType.APPOINTMENT, businessId, visitId, className, classStartDate, identityUserId);
    }

    public static void cancelReview(final Context context, final ReviewEvent.ReviewEventType eventType,
                                    final int businessId, final int visitId, final String className,
                                    final Date classStartDate, final IdentityUserId identityUserId) {
        if (identityUserId == null) {
            return;
        }
        new Thread(() -> {
            AlarmScheduler.stopReviewAlarm(context, businessId, identityUserId, visitId, className, classStartDate, eventType);
        }).start();
    }

    /**
     * Builds the broadcast intent, attaches the serialized event, and registers a one-shot alarm
     * for the visit start plus five minutes.
     */
    private static void startReviewAlarm(Context context, int businessId, IdentityUserId identityUserId, int visitId, String visitName,
                                         Date visitStartDate, ReviewEvent.ReviewEventType eventType) {
        AlarmManager am = ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        Intent intent = new Intent(context, AlarmReceiver.class);


        intent.setAction("com.weldaza.namastefitness.REVIEW_NOTIFICATION_ALARM");
        Bundle b = new Bundle();
        ReviewEvent reviewEvent = new ReviewEvent(businessId, identityUserId, visitId, visitName, visitStartDate, eventType);
        // The receiver gets the whole event as JSON under the "ReviewEvent" extra, not as separate
        // fields.
        b.putString("ReviewEvent", JsonParser.toJsonString(reviewEvent));
        intent.putExtras(b);
        Uri.Builder uriBuilder = new Uri.Builder();
        uriBuilder.scheme("reviewalarm");
        // PendingIntent matching ignores extras but compares the data URI, so putting the event
        // hash in the authority keeps each event's intent distinct. Scheduling the same event
        // again matches the existing one, and FLAG_UPDATE_CURRENT then replaces its extras.
        uriBuilder.authority(Integer.toString(reviewEvent.hashCode()));
        Uri data = uriBuilder.build();
        intent.setData(data);

        Calendar afterTime = Calendar.getInstance();
        afterTime.setTime(visitStartDate);
        // For a visit that starts at 18:00, the alarm is set for 18:05.
        int minutesAfterEvent = 5;
        afterTime.add(Calendar.MINUTE, minutesAfterEvent);
        int eventAlarmId = reviewEvent.hashCode();
        // The request code is the same hash that is in the URI. FLAG_IMMUTABLE is added only on
        // API 23 (M) and later, where the flag exists.
        PendingIntent reviewNotificationAlarmPendingIntent = PendingIntent.getBroadcast(context, eventAlarmId, intent,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                        ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
                        : PendingIntent.FLAG_UPDATE_CURRENT);
        if (am != null) {
            // RTC_WAKEUP wakes the device at the trigger time; a null AlarmManager leaves nothing
            // scheduled.
            am.set(AlarmManager.RTC_WAKEUP, afterTime.getTimeInMillis(), reviewNotificationAlarmPendingIntent);
        }
    }

    /**
     * To cancel, this must recreate an intent equal to the scheduled one: same component, action,
     * data URI and request code. Extras are left out because they play no part in matching.
     */
    private static void stopReviewAlarm(Context context, int businessId, IdentityUserId identityUserId, int visitId, String visitName,
                                        Date visitStartDate, ReviewEvent.ReviewEventType eventType) {
        AlarmManager am = ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        Intent intent = new Intent(context, AlarmReceiver.class);

        intent.setAction("com.weldaza.namastefitness.REVIEW_NOTIFICATION_ALARM");
        ReviewEvent reviewEvent = new ReviewEvent(businessId, identityUserId, visitId, visitName, visitStartDate, eventType);
        Uri.Builder uriBuilder = new Uri.Builder();
        uriBuilder.scheme("reviewalarm");
        uriBuilder.authority(Integer.toString(reviewEvent.hashCode()));
        intent.setData(uriBuilder.build());
        int eventAlarmId = reviewEvent.hashCode();

        PendingIntent reviewNotificationAlarmPendingIntent = PendingIntent.getBroadcast(context, eventAlarmId, intent,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                        ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
                        : PendingIntent.FLAG_UPDATE_CURRENT);
        if (am != null) {
            am.cancel(reviewNotificationAlarmPendingIntent);
        }
    }

    /**
     * Never returns null: a missing key, or a deserialization error (logged), yields an empty
     * list. It reads the same preference key that saveAlarmIds writes.
     */
    private static ArrayList<Integer> loadAlarmIds(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String alarmListString = preferences.getString("GeofenceAlarmReceiver.SAVED_ALARM_IDS", null);
        ArrayList<Integer> alarmIds = null;
        if (alarmListString != null) {
            try {
                alarmIds = (ArrayList<Integer>) ObjectSerializer.deserialize(alarmListString);
            } catch (Exception e) {
                Logger.exception(e, "Error while trying to load alarmListString data from preferences");
            }
        }

        if (alarmIds == null) {
            alarmIds = new ArrayList<>();
        }
        return alarmIds;
    }

    /**
     * Registers a non-waking alarm before the visit and records its request code for later bulk
     * cancellation.
     */
    public static void scheduleGeofenceAlarm(Context context, Visit visit) {
        CredentialsManager credentialsManager = CredentialsManager.getInstance(context);
        // Show alert a number of minutes before the event
        int flexPlusOffset = 10;
        // The site's configured geofence offset replaces the default of 10 minutes only when site
        // info, its settings and the offset are all non-null.
        Integer configuredOffset;
        if (credentialsManager.getSiteInfo() != null && credentialsManager.getSiteInfo().getSettings() != null &&
                (configuredOffset = credentialsManager.getSiteInfo().getSettings().getGeofenceAlarmOffset()) != null) {
            flexPlusOffset = configuredOffset;
        }
        Calendar now = Calendar.getInstance();
        Calendar alarmTime = Calendar.getInstance();
        alarmTime.setTime(visit.getStartDateTime());

        // A visit that has already started, or whose time is TBD, gets no alarm and adds nothing
        // to the saved id list.
        if (now.after(alarmTime) || visit.isVisitTimeTBD()) {
            // appointment is passed or time is TBD so do not schedule
        } else {
            long visitDiff = alarmTime.getTimeInMillis() - now.getTimeInMillis();
            // If the visit is closer than the offset, the offset shrinks to the whole minutes
            // left. Example: offset 10 and the visit 7.5 minutes away gives 450000 ms < 600000 ms,
            // so the offset becomes 450000/60000 = 7.
            if (visitDiff < (flexPlusOffset * 60 * 1000L)) {
                // less than specified remaining so use the difference
                flexPlusOffset = (int) (visitDiff / (60 * 1000));
            }
            Logger.debug("Geofence Alarm setting alarm before %1$d minutes", flexPlusOffset);

            // Alarm should be flexPlusOffset minutes before appointment
            alarmTime.add(Calendar.MINUTE, -flexPlusOffset);
            // Seconds and milliseconds are cleared so the alarm falls on a whole minute. This can
            // pull the time slightly earlier, possibly to now or just before it.
            alarmTime.set(Calendar.SECOND, 0);
            alarmTime.set(Calendar.MILLISECOND, 0);

            Intent intent = new Intent(context, AlarmReceiver.class);
            intent.setAction("com.weldaza.namastefitness.GEOFENCE_ALARM");
            intent.putExtra("AlarmReceiver.VISIT", JsonParser.toJsonString(visit));
            // This request code is both the one persisted and the one later used to cancel. It is
            // derived from the visit's hash.
            int alarmId = visit.hashCode() + 11;
            // This intent has no data URI, so alarms for different visits are told apart only by
            // their request codes.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, alarmId, intent,
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                            ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
                            : PendingIntent.FLAG_UPDATE_CURRENT);
            ArrayList<Integer> alarmIds = loadAlarmIds(context);

            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            if (alarmManager != null) {
                // RTC does not wake the device; the broadcast arrives when the device is next
                // awake.
                alarmManager.set(AlarmManager.RTC, alarmTime.getTimeInMillis(), pendingIntent);
            }

            // The id is recorded even when no AlarmManager was available. Scheduling the same
            // visit again appends the same id a second time.
            alarmIds.add(alarmId);
            saveAlarmIds(context, alarmIds);
            Logger.debug("Geofence Alarm (%1$d) registered for %2$s", alarmId, alarmTime);
        }
    }

    /**
     * If serialization throws (logged), null is written, and SharedPreferences treats that as
     * removing the key, so the next load returns an empty list.
     */
    private static void saveAlarmIds(Context context, ArrayList<Integer> alarmIds) {
        SharedPreferences.Editor prefsEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        String alarmIdsString = null;

        try {
            alarmIdsString = ObjectSerializer.serialize(alarmIds);
        } catch (Exception e) {
            Logger.exception(e, "Error while trying to save locationSettings data");
        }
        prefsEditor.putString("GeofenceAlarmReceiver.SAVED_ALARM_IDS", alarmIdsString);
        prefsEditor.apply();
    }

    /**
     * Rebuilds an intent with the same component and action as scheduleGeofenceAlarm's. With no
     * data URI, that intent and the request code are enough to match the stored alarm.
     */
    private static void cancelGeofenceAlarm(Context context, Integer alarmId) {
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.setAction("com.weldaza.namastefitness.GEOFENCE_ALARM");

        int pendingIntentFlag = PendingIntent.FLAG_CANCEL_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pendingIntentFlag = pendingIntentFlag | PendingIntent.FLAG_IMMUTABLE;
        }

        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, alarmId, intent, pendingIntentFlag);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            alarmManager.cancel(pendingIntent);
        }
    }

    /**
     * Loads the ids before clearing the store, cancels each alarm, clears the saved list, and then
     * dismisses any geofence notifications already shown.
     */
    public static void cancelAllGeofenceAlarms(Context context) {
        ArrayList<Integer> alarmIds = loadAlarmIds(context);
        for (Integer alarmId : alarmIds) {
            cancelGeofenceAlarm(context, alarmId);
        }
        saveAlarmIds(context, null);
        GeofenceNotifier.cancelAll(context);
    }
}
