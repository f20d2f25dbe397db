/*
 * Sets up a daily 19:00 wake-up alarm whose broadcast comes back to this receiver, and on each
 * firing hands the work to SchedulingService while a wake lock is held. setAlarm works out the
 * next 19:00, picks the AlarmManager call that the running API level offers, and enables
 * BootReceiver. cancelAlarm clears the alarm and disables BootReceiver again. The receiver does no
 * work itself. SchedulingService posts the reminder and sets the next day's alarm, so the daily
 * chain carries on for as long as each firing reaches that service.
 */
package com.solvonix.theconnectplus.util.AlertAlarm;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.legacy.content.WakefulBroadcastReceiver;

import com.solvonix.theconnectplus.BootReceiver;
import com.solvonix.theconnectplus.R;
import com.solvonix.theconnectplus.view.drawer.NavHomeActivity;

import java.util.Calendar;

public class AlarmReceiver extends WakefulBroadcastReceiver {
    /**
     * Set by setAlarm and read by cancelAlarm, so cancelAlarm only has something to cancel on the
     * same instance that called setAlarm.
     */
    private AlarmManager alarmMgr;
    private PendingIntent alarmIntent;
    /**
     * Context kept from the latest onReceive for sendNotification, which takes no context of its
     * own.
     */
    private Context context;
    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        Log.d("AlarmReceiver","Alarm");
        Intent background = new Intent(context, SchedulingService.class);
        // startWakefulService holds a wake lock while the service starts. SchedulingService
        // releases it through completeWakefulIntent, so the two calls must stay paired.
        startWakefulService(context, background);
    }

    public void setAlarm(Context context) {
        alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, AlarmReceiver.class);
        // Lets the broadcast reach the app even while its package is in the stopped state.
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        // Request code 0 and the same target class give a PendingIntent that matches the one
        // SchedulingService.setAlarm builds, so each scheduling call replaces the pending alarm
        // and does not add a second one.
        alarmIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Calendar calendar = Calendar.getInstance();
        Calendar current_calendar = Calendar.getInstance();
        // Example: at 20:30 the calendar becomes today 19:00, which is before now, so one day is
        // added; at 08:00 it stays today at 19:00. Seconds are zeroed only after the comparison.
        calendar.set(Calendar.HOUR_OF_DAY, 19);
        calendar.set(Calendar.MINUTE, 00);
        // 19:00 already passed today: schedule for tomorrow
        if(current_calendar.after(calendar)) {
            calendar.add(Calendar.DAY_OF_YEAR, 1);
        }
        calendar.set(Calendar.SECOND, 00);
        // Below API 19 plain set is used; from 19 to 22 setExact is used; from 23 on
        // setExactAndAllowWhileIdle is used so the alarm can also fire while the device is idle.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                alarmMgr.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis()
                        , alarmIntent);
            } else {
                alarmMgr.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), alarmIntent);
            }
        } else {
            alarmMgr.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                    alarmIntent);
        }
        ComponentName receiver = new ComponentName(context, BootReceiver.class);
        PackageManager pm = context.getPackageManager();
        // Enables BootReceiver together with the alarm; cancelAlarm sets it back to disabled.
        // DONT_KILL_APP keeps the running process alive across the change.
        pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
    }

    public void cancelAlarm(Context context) {
        if (alarmMgr!= null) {
            alarmMgr.cancel(alarmIntent);
        }

        ComponentName receiver = new ComponentName(context, BootReceiver.class);
        PackageManager pm = context.getPackageManager();
        pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
    }
    /**
     * Builds a reminder that opens NavHomeActivity with CLEAR_TOP. It relies on the context field
     * set in onReceive.
     */
    private void sendNotification(String msg) {
        Intent intent = new Intent(context, NavHomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT);
        Bitmap bitmap_image = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setLargeIcon(bitmap_image)
                        .setContentTitle("The Connect Plus TCP")
                        .setContentText(msg)
                        .setLights(Color.RED, 3000, 3000)
                        .setPriority(Notification.PRIORITY_HIGH)
                        .setAutoCancel(false)
                        .setSound(soundUri)
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(msg));
        mBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
        mBuilder.setContentIntent(contentIntent);
        // The later call wins, so the notification is dismissed on tap despite
        // setAutoCancel(false) in the chain above.
        mBuilder.setAutoCancel(true);
        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = mBuilder.getNotification();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // The current time cast to int gives each posted reminder its own id, so a new one does
        // not replace an earlier one.
        mNotificationManager.notify((int) System.currentTimeMillis(), mBuilder.build());
    }

}
