/*
 * Builds and posts the app's geofence-related notifications: a check-in notification for a visit,
 * with an optional quick check-in action that broadcasts to QuickCheckinReceiver, and a review
 * notification that opens an event deep link. notifyCheckinState is the entry point for check-in
 * states, posting for new or failed check-ins and cancelling the visit's notification for the
 * other states. Each visit maps to one id derived from its hash code, used as the notification id
 * and as the pending-intent request codes, so posting, re-posting and cancelling for the same
 * visit all address the same notification. Exceptions while building a notification are caught and
 * logged rather than thrown to the caller.
 */
package com.weldaza.fma.geofence;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.text.Html;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.weldaza.fma.Application;
import com.weldaza.fma.core.domain.SubscriberClientId;
import com.weldaza.fma.feature.splash.SplashActivity;
import com.weldaza.fma.model.Visit;
import com.weldaza.fma.model.views.ReviewEvent;
import com.weldaza.namastefitness.R;
import com.mindbodyonline.data.services.MBAuthWrapper;
import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;

import app.support.AnalyticsTracker;
import utils.ReferralValidator;

import app.pair.CredentialsManager;

import app.deeplink.DeepLinkRepository;

import di.ServiceLocator;

import app.logging.Logger;

import java.text.DateFormat;
import java.util.HashMap;
import java.util.Map;

import kotlin.Lazy;

/**
 * GeofenceNotifier displays notifications when user has reached the geofence.
 */
@Instrumented
public class GeofenceNotifier {
    /**
     * Resolved through ServiceLocator only when the Lazy is first read.
     */
    private static final Lazy<MBAuthWrapper> authWrapper = ServiceLocator.getLazy(MBAuthWrapper.class);

    /**
     * NotificationManager.cancelAll removes every notification this app has posted, not only
     * geofence ones.
     */
    public static void cancelAll(final Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancelAll();
        }
    }

    /**
     * Uses the same id as showCheckinNotification, so it removes the notification posted for an
     * equal visit.
     */
    public static void cancelVisitNotification(final Context context, final Visit visit) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancel(notificationId(visit));
        }
    }

    /**
     * Visits with equal hash codes share one id, so a later notification for such a visit replaces
     * the earlier one.
     */
    private static int notificationId(final Visit visit) {
        return visit.hashCode() + 12;
    }

    /**
     * Builds the visit's detail text, a quick check-in broadcast and a content intent, records an
     * analytics event, then posts under the visit's id.
     */
    private static void showCheckinNotification(final Context context, final Visit visit, final NotificationType notificationType) {
        try {
            final DateFormat dateFormat = ReferralValidator.getDateFormat();
            final String classDetail =
                    context.getString(R.string.geofence_notification_detail_class,
                            Html.fromHtml(visit.getName()).toString(),
                            dateFormat.format(visit.getStartDateTime()));

            final SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            // When no sound preference is stored, the literal default string is parsed as the
            // sound URI.
            final String soundUriString = defaultSharedPreferences.getString(context.getString(R.string.preference_key_notification_sound),
                    "notification_sound");
            final Uri soundUri = Uri.parse(soundUriString);

            final Intent quickCheckinIntent = new Intent(context, QuickCheckinReceiver.class);
            quickCheckinIntent.setAction("com.weldaza.namastefitness.ACTION_QUICK_CHECKIN");
            quickCheckinIntent.putExtra("com.weldaza.namastefitness.EXTRA_VISIT", (Parcelable) visit);

            // FLAG_IMMUTABLE is only passed from API 23 (M) on, where it exists;
            // FLAG_UPDATE_CURRENT replaces the extras of an existing matching pending intent, so
            // the latest visit is delivered.
            int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT
                    : PendingIntent.FLAG_UPDATE_CURRENT;
            // The visit-derived request code gives each visit its own broadcast pending intent.
            final PendingIntent quickCheckinPendingIntent =
                    PendingIntent.getBroadcast(context, notificationId(visit), quickCheckinIntent, flags);

            // Stays null for types other than CHECKIN_FAILED and NEW_CHECKIN, in which case no
            // action button is added.
            String notificationAction = null;
            if (notificationType == NotificationType.CHECKIN_FAILED) {
                notificationAction = context.getString(R.string.geofence_notification_quick_checkin_retry);
            } else if (notificationType == NotificationType.NEW_CHECKIN) {
                notificationAction = context.getString(R.string.geofence_notification_quick_checkin);
            }

            // intent which opens the app with the visit to check in
            final Intent notificationIntent = new Intent(context, SplashActivity.class)
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .putExtra("AlarmReceiver.EXTRA_VISIT_CHECK_IN", (Parcelable) visit);

            // addParentStack builds the back stack declared for SplashActivity, so pressing back
            // from the opened screen follows that parent chain.
            PendingIntent pendingIntent = TaskStackBuilder.create(context)
                    .addParentStack(SplashActivity.class)
                    .addNextIntent(notificationIntent)
                    .getPendingIntent(notificationId(visit), Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            final NotificationCompat.Builder notificationBuilder =
                    new NotificationCompat.Builder(context, "default")
                            .setStyle(new NotificationCompat.BigTextStyle().bigText(classDetail))
                            .setLargeIcon(BitmapFactoryInstrumentation.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                            .setSmallIcon(R.mipmap.ic_launcher)
                            .setContentTitle(context.getString(R.string.app_name))
                            .setContentText(classDetail)
                            .setDefaults(Notification.DEFAULT_VIBRATE)
                            .setSound(soundUri)
                            .setAutoCancel(true)
                            .setContentIntent(pendingIntent);

            if (notificationAction != null) {
                notificationBuilder.addAction(0, notificationAction, quickCheckinPendingIntent);
            }

            Map<String, String> checkinNotificationEvent = new HashMap<String, String>();
            CredentialsManager credentialsManager = CredentialsManager.getInstance(context);
            // Reported as the client id when there are no credentials or no subscriber client id.
            String clientId = "Annonymous";

            if (credentialsManager != null) {
                SubscriberClientId subscriberClientId = credentialsManager.getSubscriberClientId();
                if (subscriberClientId != null)
                    clientId = subscriberClientId.getValue();
            }
            checkinNotificationEvent.put("ClientID", clientId);
            // The enum constant name is sent as is, for example "CHECKIN_FAILED".
            checkinNotificationEvent.put("ActionType", notificationType.name());

            AnalyticsTracker.getInstance().trackEventWithParams("GeofenceNotificationReceived", checkinNotificationEvent);

            final NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            if (notificationManager != null) {
                // Posting with the visit's id replaces any notification already shown for it, so a
                // failed check-in replaces the earlier new check-in notification.
                notificationManager.notify(notificationId(visit), notificationBuilder.build());
            }
        } catch (Exception e) {
            Logger.error(e, "Geofence Alarm Notification failed");
        }
    }

    /**
     * NEW_CHECKIN and CHECKIN_FAILED post a notification; any other type, such as CHECKIN_SUCCEED,
     * cancels the visit's notification.
     */
    public static void notifyCheckinState(final Context context, final Visit visit, final NotificationType notificationType) {
        switch (notificationType) {
            case NEW_CHECKIN:
            case CHECKIN_FAILED:
                showCheckinNotification(context, visit, notificationType);
                break;

            default:
                cancelVisitNotification(context, visit);
                break;
        }
    }

    public static void showReviewNotification(Context context, ReviewEvent reviewEvent) {
        // Shows nothing unless the review event belongs to the master location stored in the
        // current credentials.
        if (!(Application.getInstance2().getCredentialsManager().getMasterLocationId() == reviewEvent.getMasterLocationId())) {
            return;
        }
        try {
            final String classString = context.getString(R.string.class_text);
            // Appointment events use the appointment label; every other event type uses the class
            // label.
            String eventString = (reviewEvent.getType() == ReviewEvent.ReviewEventType.APPOINTMENT) ?
                    context.getString(R.string.appointment_text) : classString;
            final String reviewEventDetail =
                    context.getString(R.string.review_notification_text, eventString, reviewEvent.getLocationName());

            final SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            final String soundUriString = defaultSharedPreferences.getString(context.getString(R.string.preference_key_notification_sound),
                    "notification_sound");
            final Uri soundUri = Uri.parse(soundUriString);

            DeepLinkRepository deepLinkRepository = ServiceLocator.get(DeepLinkRepository.class);

            // The content intent views the deep-link URI built from the event id rather than
            // starting an activity class directly.
            Intent notificationIntent = new Intent(Intent.ACTION_VIEW, deepLinkRepository.buildEventUri(reviewEvent.getEventId()));

            // The review event's hash code serves as both request code and notification id,
            // keeping different events in separate notifications.
            PendingIntent contentIntent = TaskStackBuilder.create(context)
                    .addNextIntent(notificationIntent)
                    .getPendingIntent(reviewEvent.hashCode(), Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            final NotificationCompat.Builder notificationBuilder =
                    new NotificationCompat.Builder(context, "default")
                            .setLargeIcon(BitmapFactoryInstrumentation.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                            .setSmallIcon(R.mipmap.ic_launcher)
                            .setContentTitle(context.getString(R.string.app_name))
                            .setContentText(reviewEventDetail)
                            .setDefaults(Notification.DEFAULT_VIBRATE)
                            .setSound(soundUri)
                            .setAutoCancel(true)
                            .setContentIntent(contentIntent);

            final NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            if (notificationManager != null) {
                notificationManager.notify(reviewEvent.hashCode(), notificationBuilder.build());
            }

        } catch (Exception e) {
            Logger.error(e, "Review Alarm Notification failed");
        }

    }

    /**
     * States passed to notifyCheckinState; only NEW_CHECKIN and CHECKIN_FAILED lead to a posted
     * check-in notification.
     */
    public enum NotificationType {
        NEW_CHECKIN,
        CHECKIN_SUCCEED,
        CHECKIN_FAILED,
        VISIT_REVIEW
    }
}
