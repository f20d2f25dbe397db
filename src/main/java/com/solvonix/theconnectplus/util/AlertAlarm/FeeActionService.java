/*
 * Handles the "View" tap on a fee notification on IntentService's worker thread. It dismisses the
 * tapped notification by the id it carries, finds the stored user whose id matches the
 * notification's user id and passes that user to Util.updateAllUser, then opens NavHomeActivity
 * with the title, type and URL extras. TCPFirebaseMessagingService.createFeeNotification puts all
 * of these extras and sets the action.
 */
package com.solvonix.theconnectplus.util.AlertAlarm;

import android.app.IntentService;
import android.app.NotificationManager;
import android.content.Intent;
import android.util.Log;

import com.solvonix.theconnectplus.model.User;
import com.solvonix.theconnectplus.util.Util;
import com.solvonix.theconnectplus.view.drawer.NavHomeActivity;

import java.util.List;

public class FeeActionService extends IntentService {
    public static final String ACTION_1 = "View";
    public FeeActionService() {
        super(FeeActionService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        final String action = intent.getAction();
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (ACTION_1.equals(action)) {
            // createFeeNotification stores this id; a missing extra falls back to 0.
            manager.cancel(intent.getIntExtra("notification_id", 0));
            List<User> allUserList = User.getAll();
            for (User user : allUserList){
                // The user id travels as a string and must parse as a number; rounding turns "42"
                // or "42.0" into 42. Only the first matching user is updated.
                if(user.getUserId() == Math.round(Float.parseFloat(intent.getStringExtra("notification_user_id")))){
                    Util.updateAllUser(user);
                    break;
                }
            }
            Log.d("TCPFirebaseMessaging", "FeeActionService: "+intent.getStringExtra("notification_type"));
            Intent intentReceiver = new Intent(this, NavHomeActivity.class);
            intentReceiver.putExtra("notification_title", intent.getStringExtra("notification_title"));
            intentReceiver.putExtra("notification_type", intent.getStringExtra("notification_type"));
            intentReceiver.putExtra("gemUrl", intent.getStringExtra("gemUrl"));
            intentReceiver.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // NEW_TASK is needed because the activity is started from a Service rather than from
            // an Activity.
            intentReceiver.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intentReceiver);
        }
    }
}
