/*
 * Does the work of one alarm firing: it posts the evening reminder, schedules the next alarm for
 * 19:00 tomorrow, releases the wake lock taken by AlarmReceiver and stops itself. The order in
 * onStartCommand matters because the alarm must be set again before the service ends, or the daily
 * chain stops. It posts to the same channel id that TCPFirebaseMessagingService uses and creates
 * that channel on API 26 and later before posting. Its alarm PendingIntent matches the one
 * AlarmReceiver builds, so the two share a single scheduled alarm.
 */
package com.solvonix.theconnectplus.util.AlertAlarm;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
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
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.solvonix.theconnectplus.BootReceiver;
import com.solvonix.theconnectplus.R;
import com.solvonix.theconnectplus.view.drawer.NavHomeActivity;

import java.util.Calendar;

public class SchedulingService extends Service {
    public static final String TAG = "Scheduling";
    /**
     * Same channel name and id as in TCPFirebaseMessagingService, so both post into one channel.
     */
    public static final String CHANNEL_NAME_PRIVATE = "TCP PRIVATE CHANNEL";
    public static final String CHANNEL_ID_PRIVATE = "tcp_pri_channel";
    private AlarmManager alarmMgr;
    private PendingIntent alarmIntent;

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The text names a fixed time, which matches the 19:00 that setAlarm schedules.
        sendNotification("It's 07:00 PM. Please tap to The Connect Plus TCP for updates. Thank You ! Admin");
        // Sets tomorrow's alarm from inside today's firing; this is what keeps the reminder
        // repeating.
        setAlarm(this);
        // Releases the wake lock that AlarmReceiver took when it started this service.
        AlarmReceiver.completeWakefulIntent(intent);
        // Once the work is finished synchronously the service ends. START_NOT_STICKY stops the
        // system from restarting it without a new start intent.
        stopSelf();
        return Service.START_NOT_STICKY;
    }
    @Override
    public void onCreate() {
        super.onCreate();
    }
    /**
     * Builds the reminder on CHANNEL_ID_PRIVATE with a tap that opens NavHomeActivity, and uses
     * the system's default notification sound.
     */
    private void sendNotification(String msg) {
            Intent intent = new Intent(this, NavHomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Request code 0 with FLAG_ONE_SHOT makes the tap PendingIntent usable once.
            PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
            Bitmap bitmap_image = BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher);
            Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(this,
                            CHANNEL_ID_PRIVATE)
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
            // This overrides the setAutoCancel(false) in the chain above, so a tap dismisses the
            // reminder.
            mBuilder.setAutoCancel(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mBuilder.setSmallIcon(R.drawable.ic_stat_name);
        } else {
            mBuilder.setSmallIcon(R.drawable.ic_stat_name);
        }
            NotificationManager mNotificationManager =
                    (NotificationManager) this
                            .getSystemService(Context.NOTIFICATION_SERVICE);
            Notification notification = mBuilder.getNotification();
            notification.flags |= Notification.FLAG_AUTO_CANCEL;

            // On API 26 and later a notification is only shown if its channel exists, so the
            // channel is created before notify. Creating it again with the same id is allowed on
            // every run.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID_PRIVATE, CHANNEL_NAME_PRIVATE, NotificationManager.IMPORTANCE_HIGH);
                // Configure the notification channel.
                notificationChannel.enableLights(true);
                notificationChannel.enableVibration(true);
                notificationChannel.setLightColor(Color.GRAY);
                notificationChannel.setDescription("description");
                notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                mNotificationManager.createNotificationChannel(notificationChannel);
            }

            // The current time cast to int keeps its low 32 bits, so reminders posted at different
            // times get different ids and pile up instead of replacing each other.
            mNotificationManager.notify((int) System.currentTimeMillis(), mBuilder.build());
    }
    /**
     * This version always adds one day, unlike AlarmReceiver.setAlarm, because it runs right after
     * a 19:00 firing. Example: running at 19:00:02 on one day schedules 19:00:00 on the next day.
     */
    public void setAlarm(Context context) {
        alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        // Matches AlarmReceiver's PendingIntent, which has the same target, request code 0 and
        // FLAG_UPDATE_CURRENT, so this call replaces the pending alarm.
        alarmIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 19);
        calendar.set(Calendar.MINUTE, 00);
        calendar.add(Calendar.DAY_OF_YEAR, 1);
        calendar.set(Calendar.SECOND, 00);
        // Same API-level choice as in AlarmReceiver: set below API 19, setExact up to 22, and
        // setExactAndAllowWhileIdle from 23.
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
        // Keeps BootReceiver enabled for as long as the alarm chain runs.
        pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
    }
}
