/*
 * Turns incoming Firebase data messages of type "private" or "viewhistory" into notifications for
 * a user stored on the device. Each branch finds the stored user whose id matches the payload's
 * user_id and requires that user's key to be non-blank. It then appends the key to redirect_url as
 * a token parameter and posts a notification. A tap on that notification starts
 * NotificationActionService for "private" or FeeActionService for "viewhistory", passing the URL
 * and the ids as extras. Other types, unknown users and users with a blank key get no
 * notification. Notification payloads are only logged.
 */
package com.solvonix.theconnectplus.util.fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.solvonix.theconnectplus.R;
import com.solvonix.theconnectplus.model.User;
import com.solvonix.theconnectplus.util.AlertAlarm.FeeActionService;
import com.solvonix.theconnectplus.util.AlertAlarm.NotificationActionService;

import java.util.List;

public class TCPFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = TCPFirebaseMessagingService.class.getSimpleName();
    /**
     * Same id and name as SchedulingService's channel, so all of the app's notifications shown
     * here share one high-importance channel.
     */
    public static final String CHANNEL_ID_PRIVATE = "tcp_pri_channel";
    public static final String CHANNEL_NAME_PRIVATE = "TCP PRIVATE CHANNEL";
    /**
     * Must equal ACTION_1 in both action services, because they act only on this action string.
     */
    public static final String ACTION_1 = "View";
    public static final String ACTION_2 = "Close";
    /**
     * Overwritten by each message that qualifies, then handed straight to the notification
     * builder.
     */
    private String mLoadURL;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());
        // Only a data payload can produce a notification; a message with only a notification
        // payload goes on to the logging below.
        if(remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
            String notification_type = remoteMessage.getData().get("type");
            // The payload must carry a "type" key for either branch to run.
            if (notification_type.equals("private")){
                Log.d(TAG, "Private Message data payload: " + remoteMessage.getData());
                // user_id must be present and non-empty before any lookup is done.
                if (!remoteMessage.getData().get("user_id").isEmpty()){
                    String userKey = "";
                    String userName = "";
                    boolean isActiveUser = false;
                    List<User> allUserList = User.getAll();
                    for (User user : allUserList){
                        // user_id is parsed as a float and rounded, so "7" and "7.0" both match
                        // user 7. The loop stops at the first match.
                        if(user.getUserId() == Math.round(Float.parseFloat(remoteMessage.getData().get("user_id")))){
                            userName = user.getName();
                            // A key made only of spaces counts as blank, so such a user gets no
                            // notification. If no user matches, isActiveUser stays false.
                            if(!user.getKey().trim().isEmpty()){
                                userKey = user.getKey();
                                isActiveUser = true;
                            } else {
                               isActiveUser = false;
                            }
                            break;
                        } else {
                            continue;
                        }
                    }
                    if(isActiveUser){
                        String url = remoteMessage.getData().get("redirect_url");
                        // A URL that already has a query gets "&token=KEY" added. Example:
                        // "/page?id=5" becomes "/page?id=5&token=KEY", while "/page" becomes
                        // "/page?token=KEY".
                        if(url.contains("=")){
                            mLoadURL = url+"&token="+userKey;
                        } else {
                            mLoadURL = url+"?token="+userKey;
                        }
                        // The raw user_id string is passed on so the action service can repeat the
                        // same lookup when the notification is tapped.
                        createNotification(remoteMessage.getData().get("title"), remoteMessage
                                .getData().get("message"), mLoadURL, userName,
                                remoteMessage.getData().get("user_id"), notification_type);
                    }
                }
            } else if (remoteMessage.getData().get("type").equals("viewhistory")){
                if (!remoteMessage.getData().get("user_id").isEmpty()){
                    String userKey = "";
                    String userName = "";
                    boolean isActiveUser = false;
                    List<User> allUserList = User.getAll();
                    for (User user : allUserList){
                        if(user.getUserId() == Math.round(Float.parseFloat(remoteMessage.getData().get("user_id")))){
                            userName = user.getName();
                            if(!user.getKey().trim().isEmpty()){
                                userKey = user.getKey();
                                isActiveUser = true;
                            } else {
                                isActiveUser = false;
                            }
                            break;
                        } else {
                            continue;
                        }
                    }
                    if(isActiveUser){
                        String url = remoteMessage.getData().get("redirect_url");
                        if(url.contains("=")){
                            mLoadURL = url+"&token="+userKey;
                        } else {
                            mLoadURL = url+"?token="+userKey;
                        }
                        // notification_type is still "viewhistory" here, and FeeActionService
                        // passes it on to NavHomeActivity.
                        createFeeNotification(remoteMessage.getData().get("title"), remoteMessage
                                .getData().get("message"), mLoadURL, userName,
                                remoteMessage.getData().get("user_id"), notification_type);
                    }
                }
            }
        }
        if(remoteMessage.getNotification() != null){
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
    }

    @Override
    public void handleIntent(Intent intent) {
        // The superclass dispatch, which calls onMessageReceived, runs first, and the raw "data"
        // extra is logged afterwards.
        super.handleIntent(intent);
        Log.d(TAG, "Message Notification Body From handleIntent : " + intent.getExtras().get("data"));
    }

    /**
     * Posts a private-message notification. The current time cast to int serves as both the
     * PendingIntent request code and the notification id. Distinct request codes keep
     * FLAG_UPDATE_CURRENT from overwriting the extras of earlier notifications, and the id lets
     * NotificationActionService cancel exactly this notification.
     */
    private void createNotification(String title, String body, String url, String user_name, String user_id, String notification_type) {
        Log.v(TAG, "gcm message body: " + body + " title: " + title);
        Context context = getBaseContext();
        int intentCode = (int) System.currentTimeMillis();

        Intent intentLater = new Intent(this, NotificationActionService.class).setAction(ACTION_1);
        intentLater.putExtra("notification_type", notification_type);
        intentLater.putExtra("notification_title", title);
        intentLater.putExtra("gemUrl", url);
        intentLater.putExtra("notification_user_id", user_id);
        // NotificationActionService cancels the notification with this id when it handles the tap.
        intentLater.putExtra("notification_id", intentCode);
        // getService sends the tap to the action service rather than straight to an activity, so
        // the user update happens before NavHomeActivity opens.
        PendingIntent pendingLater = PendingIntent.getService(this, intentCode, intentLater, PendingIntent.FLAG_UPDATE_CURRENT);


        Bitmap bitmap_image = BitmapFactory.decodeResource(this.getResources(),
                R.mipmap.ic_launcher);

        NotificationCompat.Builder notificationBuilderAboveApi21 =
                new NotificationCompat.Builder(context, CHANNEL_ID_PRIVATE)
                        .setContentTitle(title)
                        .setContentText(body)
                        .setSubText(user_name)
                        .setLargeIcon(bitmap_image)
                        .setContentIntent(pendingLater)
                        .setPriority(Notification.PRIORITY_HIGH)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(body));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            notificationBuilderAboveApi21.setSmallIcon(R.drawable.ic_stat_name);
        } else {
            notificationBuilderAboveApi21.setSmallIcon(R.drawable.ic_stat_name);
        }

        Notification notification = notificationBuilderAboveApi21.build();
        // These defaults and flags are set on the built object that is actually posted. On API 26
        // and later, sound and vibration come from the channel settings instead.
        notification.defaults |= Notification.DEFAULT_SOUND;
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        // The notification is dismissed on tap, and the action service also cancels it by id.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // The channel must exist before notify on API 26 and later, or the notification is not
        // shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID_PRIVATE, CHANNEL_NAME_PRIVATE, NotificationManager.IMPORTANCE_HIGH);
            // Configure the notification channel.
            notificationChannel.enableLights(true);
            notificationChannel.enableVibration(true);
            notificationChannel.setLightColor(Color.GRAY);
            notificationChannel.setDescription("description");
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        // The id is the same value stored in the "notification_id" extra.
        notificationManager.notify(intentCode, notification);
    }

    /**
     * Same construction as createNotification, except that the tap goes to FeeActionService and
     * the type is logged. The same time-based value serves as request code and notification id.
     */
    private void createFeeNotification(String title, String body, String url, String user_name,
                                       String user_id, String notification_type) {
        Log.v(TAG, "gcm message body: " + body + " title: " + title);
        Context context = getBaseContext();
        int intentCode = (int) System.currentTimeMillis();
        Log.d(TAG, "Notification Type createFeeNotification: "+notification_type);

        // The action must be "View", because FeeActionService ignores any other action.
        Intent intentLater = new Intent(this, FeeActionService.class).setAction(ACTION_1);
        intentLater.putExtra("notification_title", title);
        intentLater.putExtra("notification_type", notification_type);
        intentLater.putExtra("gemUrl", url);
        intentLater.putExtra("notification_user_id", user_id);
        intentLater.putExtra("notification_id", intentCode);
        // The unique request code keeps each fee notification's extras separate under
        // FLAG_UPDATE_CURRENT.
        PendingIntent pendingLater = PendingIntent.getService(this, intentCode,
                intentLater, PendingIntent.FLAG_UPDATE_CURRENT);


        Bitmap bitmap_image = BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher);

        NotificationCompat.Builder notificationBuilderAboveApi21 =
                new NotificationCompat.Builder(context, CHANNEL_ID_PRIVATE)
                        .setContentTitle(title)
                        .setContentText(body)
                        .setSubText(user_name)
                        .setLargeIcon(bitmap_image)
                        .setContentIntent(pendingLater)
                        .setPriority(Notification.PRIORITY_HIGH)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(body));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            notificationBuilderAboveApi21.setSmallIcon(R.drawable.ic_stat_name);
        } else {
            notificationBuilderAboveApi21.setSmallIcon(R.drawable.ic_stat_name);
        }

        Notification notification = notificationBuilderAboveApi21.build();
        // Applied after build, to the Notification that is posted; on API 26 and later the channel
        // decides sound and vibration.
        notification.defaults |= Notification.DEFAULT_SOUND;
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // The channel is created before posting, using the same settings as createNotification and
        // SchedulingService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID_PRIVATE, CHANNEL_NAME_PRIVATE, NotificationManager.IMPORTANCE_HIGH);
            // Configure the notification channel.
            notificationChannel.enableLights(true);
            notificationChannel.enableVibration(true);
            notificationChannel.setLightColor(Color.GRAY);
            notificationChannel.setDescription("description");
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        // This id matches the one carried in "notification_id", which lets FeeActionService
        // dismiss this notification.
        notificationManager.notify(intentCode, notification);
    }
}
