/*
 * Builds ACTION_SEND intents for sharing sessions, classes, class schedules and images. The text
 * paths turn start times and a minute duration into a string, then go through createShareIntent,
 * which adds the app name as subject and logs a "Share" analytics event. shareImage writes the
 * drawable as a PNG into a cache subfolder, shares it through FileProvider, and falls back to a
 * text-only share if that fails.
 */
package app.support;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Html;
import android.text.format.DateFormat;

import androidx.core.content.FileProvider;
import androidx.core.graphics.drawable.DrawableKt;

import com.weldaza.fma.model.ClassSchedule;
import com.weldaza.fma.model.ScheduleItem;
import com.weldaza.namastefitness.R;
import com.mindbodyonline.domain.ClassTypeObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;

import app.pair.CredentialsManager;

import app.logging.Logger;

public class ShareIntents {

    /**
     * A session has a single date, so its start date serves as both the date and the time in
     * createScheduleIntent.
     */
    public static Intent shareSession(Activity activity, ScheduleItem scheduleItem) {
        String description = scheduleItem.getSessionType().getName();
        Date startDate = scheduleItem.getStartDateTime();
        Date endDate = scheduleItem.getEndDateTime();
        return createSessionIntent(activity, description, startDate, endDate);
    }

    public static Intent shareClass(Activity activity, CredentialsManager credentialsManager, ClassTypeObject classTypeObject) {
        String classType = Html.fromHtml(classTypeObject.getName()).toString();
        String durationString;
        String startDate;
        // For a TBD class, both the duration and the start-date slots show the TBD text.
        if (classTypeObject.isClassTimeTBD()) {
            durationString = activity.getString(R.string.enrollment_time_tbd);
            startDate = durationString;
        } else {
            long startDateMillis = classTypeObject.getStartDate().getTime();
            long endDateMillis = classTypeObject.getEndDate().getTime();
            // Duration in whole minutes: a start at 9:00 and an end at 10:15 give 4500000 ms /
            // 60000 = 75.
            long duration = (endDateMillis - startDateMillis) / (60 * 1000);
            durationString = activity.getString(R.string.class_duration_min, duration);
            startDate = getDateTimeString(classTypeObject.getStartDate());
        }

        String classDetails = activity.getString(R.string.share_text, classType, durationString, startDate);
        return createShareIntent(activity, classDetails);
    }

    public static Intent shareClassSchedule(Activity activity, ClassSchedule classSchedule) {
        String classType = Html.fromHtml(classSchedule.getClassDescription().getName()).toString();
        Date startDate = classSchedule.getStartDate();
        Date startTime = classSchedule.getStartTime();
        Date endTime = classSchedule.getEndTime();
        return createScheduleIntent(activity, classType, startDate, startTime, endTime);
    }

    public static Intent shareImage(Context context, String text, Drawable drawable) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, text);

        OutputStream outputStream = null;
        try {
            File cache = new File(context.getCacheDir() + File.separator + "shared-images");
            if (!cache.exists()) {
                cache.mkdir();
            }

            // createTempFile picks a unique name, so each call writes a new file.
            File file = File.createTempFile("image", ".png", cache);
            outputStream = new FileOutputStream(file);

            // The bitmap takes the drawable's intrinsic width and height and is saved as a PNG at
            // full quality.
            Bitmap b = DrawableKt.toBitmap(drawable, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            b.compress(Bitmap.CompressFormat.PNG, 100, outputStream);

            // The content URI comes from the FileProvider whose authority is the package name plus
            // ".fileprovider".
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            shareIntent.setType("image/png");
        } catch (IOException | SecurityException e) {
            Logger.error("Caught exception when trying to share image");
            shareIntent.setType("text/plain");
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    Logger.error("Failed to close output stream");
                }
            }
        }

        // Wrapped in a chooser that has no title.
        return Intent.createChooser(shareIntent, null);
    }

    public static Intent createShareIntent(Activity activity, String text) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, text);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
        // The event is logged whenever the intent is built, whether or not the user goes on to
        // share.
        AnalyticsTracker.getInstance().trackEvent("Share");
        return shareIntent;
    }

    private static Intent createSessionIntent(Activity activity, String description, Date startDate, Date endDate) {
        return createScheduleIntent(activity, description, startDate, startDate, endDate);
    }

    private static Intent createScheduleIntent(Activity activity, String description, Date startDate, Date startTime, Date endTime) {
        // A null time counts as 0 ms, so if both are null the duration is 0 minutes.
        long startTimeMillis = (startTime != null ? startTime.getTime() : 0L);
        long endTimeMillis = (endTime != null ? endTime.getTime() : 0L);
        String durationString = activity.getString(R.string.class_duration_min, (endTimeMillis - startTimeMillis) / (60 * 1000));
        String startDateString = getDateString(startDate);
        String startTimeString = getTimeString(startTimeMillis);
        String text = String.format("", description, durationString, startDateString, startTimeString);
        return createShareIntent(activity, text);
    }

    private static String getDateTimeString(Date time) {
        // Gives the weekday, month, day, year and 12-hour time with AM/PM, formatted for the
        // default locale.
        return DateFormat.format("EEE MMM dd, yyyy h:mm a", time).toString();
    }

    private static String getTimeString(long timeInMilliseconds) {
        return DateFormat.format("", timeInMilliseconds).toString();
    }

    private static String getDateString(Date date) {
        return DateFormat.format("EEE MMM dd yyyy", date.getTime()).toString();
    }
}
