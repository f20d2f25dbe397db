/*
 * Tests of the daily reminder: logging in sets an exact RTC_WAKEUP alarm for 19:00 local time,
 * today or tomorrow, and enables BootReceiver. When the alarm fires, it starts SchedulingService,
 * which posts the reminder notification and sets the next day's alarm. A boot broadcast sets the
 * alarm again. The app reads the JDK clock, so localTimeIs moves the default time zone until the
 * real current instant reads as the wanted hour. The zone captured at construction is put back
 * after each test.
 */
package com.solvonix.theconnectplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import com.solvonix.theconnectplus.util.AlertAlarm.SchedulingService;
import com.solvonix.theconnectplus.view.drawer.NavHomeActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

public class ReminderTest extends AppTestCase {

    /**
     * Read when JUnit creates the instance for a test, so it holds the zone as it was before that
     * test changed it.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private final Application app = RuntimeEnvironment.getApplication();
    private final AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
    private final ShadowAlarmManager alarms = shadowOf(alarmManager);

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /**
     * AlarmReceiver reads the JDK's clock (Calendar.getInstance()), which Robolectric's clock does
     * not move: a time zone of whole minutes makes the local time now hour:00.
     */
    private static void localTimeIs(int hour) {
        long day = 24 * 3600000L;
        // System.currentTimeMillis() % day is the UTC time of day. The offset is the gap to the
        // wanted hour, kept in [0, day) by floorMod and cut to whole minutes. For example, at
        // 07:30:00 UTC with hour 10: 36,000,000 - 27,000,000 = 9,000,000 ms, which is 150 minutes,
        // so local time reads 10:00:00.
        long offset = Math.floorMod(hour * 3600000L - System.currentTimeMillis() % day, day) / 60000 * 60000;
        // Offsets over half a day become negative ones, so a 23-hour offset becomes -1 hour. This
        // keeps the zone within twelve hours of UTC.
        TimeZone.setDefault(new SimpleTimeZone((int) (offset > day / 2 ? offset - day : offset), "test"));
    }

    /** 19:00:00 local, days from today, in seconds. */
    private static long sevenPm(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 19);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // Days are added after the time of day is set, so sevenPm(1) is tomorrow's 19:00 in the
        // current default zone. The result is in seconds because alarm times are compared after
        // dividing by 1000.
        calendar.add(Calendar.DAY_OF_YEAR, days);
        return calendar.getTimeInMillis() / 1000;
    }

    @Test
    public void loginSetsTheReminderThatNotifiesAndSetsTheNextDay() throws Exception {
        // Setting the time to 10:00 before login means 19:00 is still ahead, so the alarm falls on
        // today.
        localTimeIs(10);
        login("ram@school.edu", "ram123");
        ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        // A window length of 0 means the alarm was set as exact, not inexact.
        assertEquals(0, alarm.getWindowLengthMs());
        assertEquals(sevenPm(0), alarm.triggerAtTime / 1000);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(app, BootReceiver.class)));

        // Fires the alarm's PendingIntent and runs the receiver. The receiver only starts the
        // service, so the test builds and runs that service with the captured intent itself.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(SchedulingService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(SchedulingService.class, started).create().startCommand(0, 1);

        Notification reminder = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        assertTrue(reminder.extras.getString(Notification.EXTRA_TEXT).startsWith("It's 07:00 PM. "));
        // After firing, exactly one alarm is held, and it is for tomorrow's 19:00.
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(sevenPm(1), alarms.getNextScheduledAlarm().triggerAtTime / 1000);
        // Tapping the notification must open the home activity.
        reminder.contentIntent.send();
        assertNotNull(nextActivity(NavHomeActivity.class));
    }

    @Test
    public void afterSevenTheAlarmIsForTomorrowAndABootSetsItAgain() {
        login("ram@school.edu", "ram123");
        // Cancels the alarm set at login, so the alarm checked afterwards can only come from the
        // boot broadcast.
        alarmManager.cancel(alarms.getNextScheduledAlarm().operation);
        // 21:00 is past seven, so the boot must schedule tomorrow's 19:00.
        localTimeIs(21);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(sevenPm(1), alarms.getNextScheduledAlarm().triggerAtTime / 1000);
    }
}
