/*
 * Tests LoginActivity's account dialog: adding an account with validation, a refused or unreadable
 * login, logging in from saved accounts including the version prompt, deleting accounts with their
 * stored menus, and logging in again as a stored user. Dialogs are found through Robolectric's
 * latest-dialog shadows, and alert() waits for a SweetAlert message. The test server's tokens,
 * failing and version fields shape the answers the app gets.
 */
package com.solvonix.theconnectplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solvonix.theconnectplus.model.MainMenu;
import com.solvonix.theconnectplus.model.SubMenu;
import com.solvonix.theconnectplus.model.User;
import com.solvonix.theconnectplus.util.Util;
import com.solvonix.theconnectplus.view.drawer.NavHomeActivity;
import com.solvonix.theconnectplus.view.http.LoginHttpService;
import com.solvonix.theconnectplus.view.login.LoginActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class LoginTest extends AppTestCase {

    private static final String RAM = "ram@school.edu", SITA = "sita@school.edu";

    @Test
    public void addAccountValidatesLogsInAndOpensHome() {
        Robolectric.buildActivity(LoginActivity.class).setup();
        // The footer, the adapter's last view, opens the add-account dialog.
        footer(accounts()).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText email = dialog.findViewById(R.id.usernameEditText);
        EditText password = dialog.findViewById(R.id.passwordEditText);
        View login = dialog.findViewById(R.id.dialogloginButton);

        // With both fields empty, the click sets an error on each field.
        login.performClick();
        assertTrue(email.getError().toString().contains("username cannot be empty"));
        assertEquals("password cannot be empty", password.getError().toString());
        // An address without @ passes the empty check and fails the format check.
        email.setText("ram.school.edu");
        password.setText("ram123");
        login.performClick();
        assertEquals("please valid email format", email.getError().toString());
        email.setText(RAM);
        login.performClick();

        assertNotNull(nextActivity(NavHomeActivity.class));
        User user = Util.getCurrentActiveUser();
        // The server maps the new key to the account's email.
        assertEquals(RAM, server.tokens.get(user.getKey()));
        // Only top-level menu names are compared; their submenus are not.
        assertEquals(List.of("Profile", "My Files", "Activities", "Head of Institute"), names(user));
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(RuntimeEnvironment.getApplication()
                .getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        // Login schedules an alarm at hour 19 local time, and it is later than now, so it falls on
        // the next day once 19:00 has passed.
        assertEquals(19, at.get(Calendar.HOUR_OF_DAY));
        assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis());
    }

    @Test
    public void refusedLoginShowsServersStatusAndReason() {
        Robolectric.buildActivity(LoginActivity.class).setup();
        footer(accounts()).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.usernameEditText)).setText(RAM);
        ((EditText) dialog.findViewById(R.id.passwordEditText)).setText("wrong");
        dialog.findViewById(R.id.dialogloginButton).performClick();

        Dialog alert = alert();
        // The alert's title and text show the server's status and reason.
        assertEquals("failure", text(alert, cn.pedant.SweetAlert.R.id.title_text));
        assertEquals("Invalid email or password.", text(alert, cn.pedant.SweetAlert.R.id.content_text));
        assertTrue(User.getAll().isEmpty());
        assertNull(shadowOf(RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class))
                .getNextScheduledAlarm());

        // an answer that is no JSON is a failure too
        alert.dismiss();
        server.failing.put("login", 200);
        dialog.findViewById(R.id.dialogloginButton).performClick();
        // Waits for a dialog other than the dismissed alert, so the message read next belongs to
        // the new answer.
        waitFor(() -> ShadowDialog.getLatestDialog() != alert);
        assertEquals("Connection problem. Check your internet and try again", text(alert(), cn.pedant.SweetAlert.R.id.content_text));
        assertTrue(User.getAll().isEmpty());
    }

    @Test
    public void savedAccountsLogInOrAskForThePassword() {
        login(RAM, "ram123");
        // Ram stays logged in and Sita's logout data is cleared, giving one row of each status.
        Util.clearLogoutData(login(SITA, "sita123"));
        Robolectric.buildActivity(LoginActivity.class).setup();
        ListView list = accounts();
        assertEquals("Logged In", text(row(list, RAM), R.id.status));
        assertEquals("Logged Out", text(row(list, SITA), R.id.status));

        // A logged-out row opens the login dialog with its email filled in.
        row(list, SITA).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(SITA, text(dialog, R.id.usernameEditText));
        dialog.findViewById(R.id.cancelLogin).performClick();

        // A newer server version asks first; skip goes on.
        server.version = "1.0.10";
        // The current alert is kept so the wait can tell when the version prompt appears.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        row(accounts(), RAM).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        // The negative button skips the update prompt, and login carries on.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertNotNull(nextActivity(NavHomeActivity.class));
        assertEquals(RAM, Util.getCurrentActiveUser().getEmail());
        // Only one stored user is marked current.
        assertEquals(1, User.getAll().stream().filter(User::isCurrent_active).count());
    }

    @Test
    public void deleteLogsOutAndRemovesTheAccountAndItsMenus() {
        String ramKey = login(RAM, "ram123").getKey();
        login(SITA, "sita123");
        login("hari@school.edu", "hari123");
        // Three accounts stay logged in; gita's logout data is cleared.
        Util.clearLogoutData(login("gita@school.edu", "gita123"));
        Robolectric.buildActivity(LoginActivity.class).setup();
        // With four stored accounts the add footer is hidden; after two removals it is visible
        // again.
        assertEquals(View.GONE, footer(accounts()).getVisibility());

        remove(RAM);
        // Removal finishes in the background, so the test waits for the user count.
        waitFor(() -> User.getAll().size() == 3);
        // Removing a logged-in account also ends its token on the server.
        assertFalse(server.tokens.containsKey(ramKey));
        remove("gita@school.edu");
        waitFor(() -> User.getAll().size() == 2);
        List<User> users = User.getAll();
        assertEquals(List.of(SITA, "hari@school.edu"), List.of(users.get(0).getEmail(), users.get(1).getEmail()));
        int menus = 0, subMenus = 0;
        for (User user : users) {
            for (MainMenu menu : user.getUserMainMenu()) {
                menus++;
                subMenus += menu.getSubMenuByMainMenu().size();
            }
        }
        // The menu and submenu tables hold exactly the remaining users' entries, so deletion also
        // removed those of the removed users.
        assertEquals(menus, MainMenu.getAll().size());
        assertEquals(subMenus, SubMenu.getAll().size());
        assertEquals(View.VISIBLE, footer(accounts()).getVisibility());
    }

    @Test
    public void loginAgainUpdatesTheStoredUser() {
        User first = login(RAM, "ram123");
        String firstKey = first.getKey();
        login(SITA, "sita123");
        User again = login(RAM, "ram123");
        assertEquals(2, User.getAll().size());
        // Logging in again reuses the stored row's id but gets a new key.
        assertEquals(first.getId(), again.getId());
        assertNotEquals(firstKey, again.getKey());
        assertEquals(RAM, server.tokens.get(again.getKey()));
        assertEquals(4, again.getUserMainMenu().size());

        // one service, as the login screen has: a stored account, then a new one
        LoginHttpService service = new LoginHttpService(RuntimeEnvironment.getApplication());
        // The same service first logs in a stored account, then has to store a new, third one.
        login(service, SITA, "sita123");
        assertEquals("hari@school.edu", login(service, "hari@school.edu", "hari123").getEmail());
        assertEquals(3, User.getAll().size());
    }

    /**
     * Waits for a SweetAlertDialog with a message, as the app shows a failure or a question.
     */
    private static Dialog alert() {
        waitFor(() -> {
            View content = ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.content_text);
            // A visible content text means a message dialog is showing, not the plain account
            // dialog.
            return content != null && content.getVisibility() == View.VISIBLE;
        });
        return ShadowDialog.getLatestDialog();
    }

    /**
     * The account dialog's list, laid out so that each row is a child view.
     */
    private static ListView accounts() {
        // Idling lets the dialog fill its list before the test reads it.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog().findViewById(R.id.account_list);
    }

    private static View footer(ListView list) {
        // Builds the last position's view with no view to reuse, so a fresh footer is returned.
        return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
    }

    private static View row(ListView list, String email) {
        // Only rows laid out as children are searched; a child without an email view is skipped by
        // the null check.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView address = list.getChildAt(i).findViewById(R.id.emailaddress);
            if (address != null && address.getText().toString().equals(email)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row for " + email);
    }

    /**
     * Taps the row's delete icon and confirms.
     */
    private static void remove(String email) {
        row(accounts(), email).findViewById(R.id.delete_id).performClick();
        Dialog confirm = alert();
        assertEquals("Do you really want to remove " + email + " ?", text(confirm, cn.pedant.SweetAlert.R.id.content_text));
        confirm.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
    }

    private static String text(Object in, int id) {
        // Looks the id up in a Dialog or in a View, whichever is passed.
        View view = in instanceof Dialog ? ((Dialog) in).findViewById(id) : ((View) in).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    private static List<String> names(User user) {
        List<String> names = new ArrayList<>();
        for (MainMenu menu : user.getUserMainMenu()) {
            names.add(menu.getName());
        }
        return names;
    }
}
