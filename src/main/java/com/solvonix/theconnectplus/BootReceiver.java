package com.solvonix.theconnectplus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solvonix.theconnectplus.util.AlertAlarm.AlarmReceiver;

/**
 * Sets the daily alarm again after a reboot; AlarmReceiver.setAlarm enables this receiver.
 */
public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            new AlarmReceiver().setAlarm(context);
        }
    }
}
