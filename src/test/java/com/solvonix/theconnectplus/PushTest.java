/*
 * Tests push handling: push runs TCPFirebaseMessagingService with a data intent, and tap checks
 * the single notification, runs the service its content intent names and returns the URL the home
 * page loads. Tests log in accounts first, and notifications are read through the shadow
 * NotificationManager held in a field. The test data uses user id 101 for the ram account.
 */
package com.solvonix.theconnectplus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.solvonix.theconnectplus.model.User;
import com.solvonix.theconnectplus.util.AlertAlarm.FeeActionService;
import com.solvonix.theconnectplus.util.AlertAlarm.NotificationActionService;
import com.solvonix.theconnectplus.util.Util;
import com.solvonix.theconnectplus.util.fcm.TCPFirebaseMessagingService;
import com.solvonix.theconnectplus.view.drawer.NavHomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

public class PushTest extends AppTestCase {

    private final Context app = RuntimeEnvironment.getApplication();
    private final ShadowNotificationManager notifications =
            shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

    /** Delivers a data message as the Firebase stand-in takes it. */
    private void push(String type, String userId, String url) {
        // The title and message are fixed so tap can check them on the notification.
        Intent intent = new Intent(app, TCPFirebaseMessagingService.class)
                .putExtra("type", type).putExtra("user_id", userId).putExtra("title", "Fees due")
                .putExtra("message", "Pay by Friday").putExtra("redirect_url", url);
        // The service is created and given one start command with flags 0 and start id 1.
        Robolectric.buildService(TCPFirebaseMessagingService.class, intent).create().startCommand(0, 1);
    }

    /** Taps the one notification shown, runs its service as Android does and returns the page home opens. */
    private String tap(Class<? extends Service> service) {
        assertEquals(1, notifications.size());
        Notification shown = notifications.getAllNotifications().get(0);
        assertEquals("Fees due", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Pay by Friday", shown.extras.getString(Notification.EXTRA_TEXT));
        // The sub text is the name of the user the message is for.
        assertEquals("Ram Sharma", shown.extras.getString(Notification.EXTRA_SUB_TEXT));
        Intent tapped = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(service.getName(), tapped.getComponent().getClassName());
        Robolectric.buildService(service, tapped).create().startCommand(0, 1);
        NavHomeActivity home = nextActivity(NavHomeActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        // Once tapped, the notification is cleared.
        assertEquals(0, notifications.size());
        // The pushed message's user becomes current, even though another account logged in after
        // it.
        assertEquals(101, Util.getCurrentActiveUser().getUserId());
        WebView page = home.getSupportFragmentManager().findFragmentById(R.id.container).getView()
                .findViewById(R.id.webView);
        return shadowOf(page).getLastLoadedUrl();
    }

    @Test
    public void messageTapMakesItsUserActiveAndOpensThePage() {
        String key = login("ram@school.edu", "ram123").getKey();
        login("sita@school.edu", "sita123");
        String url = server.baseUrl() + "page/profile?tab=fees";
        push("private", "101", url);
        // The page already has a query, so the token is joined with &.
        assertEquals(url + "&token=" + key, tap(NotificationActionService.class));

        // Sita logs in again, so Ram is not the current user before the second push.
        login("sita@school.edu", "sita123");
        push("viewhistory", "101", server.baseUrl() + "page/files");
        // A viewhistory message is handled by FeeActionService, and with no query the token is
        // joined with ?.
        assertEquals(server.baseUrl() + "page/files?token=" + key, tap(FeeActionService.class));
    }

    @Test
    public void messageForLoggedOutOrUnknownUserShowsNothing() {
        User ram = login("ram@school.edu", "ram123");
        // An unknown user id, and then both message types for a logged-out user, show no
        // notification.
        push("private", "999", server.baseUrl() + "page/profile");
        Util.clearLogoutData(ram);
        push("private", "101", server.baseUrl() + "page/profile");
        push("viewhistory", "101", server.baseUrl() + "page/files");
        assertEquals(0, notifications.size());
    }

    @Test
    public void homeOnlineSendsTheDeviceToken() {
        home("ram@school.edu", "ram123");
        waitFor(() -> app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE)
                .getBoolean("prefs_gcm_reg_status", false));
        assertEquals(FirebaseInstanceId.getInstance().getToken(), server.deviceIds.get("ram@school.edu"));
    }
}
