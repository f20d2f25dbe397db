/*
 * Tests NavHomeActivity's drawer: the header with the user's name, email, account type and images,
 * the expandable menu rows, the page or screen each row opens, log out against the test server,
 * and a tab screen built from a menu. The static helpers are shared with other tests, such as
 * ReadQrTest. Any helper that reads rows first idles the main looper and forces a layout of the
 * RecyclerView, so its children exist and show the latest clicks.
 */
package com.solvonix.theconnectplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.solvonix.theconnectplus.model.User;
import com.solvonix.theconnectplus.util.Constants;
import com.solvonix.theconnectplus.util.Util;
import com.solvonix.theconnectplus.util.prefs.Prefs;
import com.solvonix.theconnectplus.view.addeventandactivitiy.AddEventsAndActivitiesFragment;
import com.solvonix.theconnectplus.view.drawer.NavHomeActivity;
import com.solvonix.theconnectplus.view.home.WebViewFragment;
import com.solvonix.theconnectplus.view.login.LoginActivity;
import com.solvonix.theconnectplus.view.remarks.RemarksFragment;
import com.solvonix.theconnectplus.view.tab.TabViewFragment;
import com.solvonix.theconnectplus.view.uploadfile.CreateFolderFragment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class HomeTest extends AppTestCase {

    @Test
    public void homeShowsUserMenusAndStartPage() {
        NavHomeActivity home = home("ram@school.edu", "ram123");
        String key = Util.getCurrentActiveUser().getKey();

        assertEquals("Ram Sharma", text(home, R.id.nameTextView));
        assertEquals("ram@school.edu", text(home, R.id.emailTextView));
        assertEquals("PREMIUM", text(home, R.id.accountTypeTextView));
        ImageView photo = home.findViewById(R.id.profileImageView);
        ImageView logo = home.findViewById(R.id.collegeLogoImageView);
        // The width condition keeps the wait going until the photo bitmap is 120 wide, so the
        // height check reads the final bitmap.
        waitFor(() -> photo.getDrawable() instanceof BitmapDrawable && logo.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() == 120);
        // the 240x120 photo cropped to its centred 120x120 circle, the logo as sent
        assertEquals(120, ((BitmapDrawable) photo.getDrawable()).getBitmap().getHeight());
        assertEquals(240, ((BitmapDrawable) logo.getDrawable()).getBitmap().getWidth());
        // Children of a menu are not listed until that menu is clicked, so only top-level rows
        // appear here.
        assertEquals(Arrays.asList("Profile", "My Files", "Activities", "Head of Institute", "Read QR", "Log Out"), rows(home));

        // The start page is the profile page with the token added as a query parameter.
        assertPage(home, server.baseUrl() + "page/profile?token=" + key, "Profile");
    }

    @Test
    public void menusExpandAndOpenTheirPagesAndScreens() {
        NavHomeActivity home = home("ram@school.edu", "ram123");
        String key = Util.getCurrentActiveUser().getKey();

        click(home, "My Files");
        // Clicking My Files inserts its two children directly below it.
        assertEquals(Arrays.asList("Profile", "My Files", "Files", "Upload Files", "Activities", "Head of Institute",
                "Read QR", "Log Out"), rows(home));
        click(home, "Upload Files");
        assertTrue(page(home) instanceof CreateFolderFragment);
        assertEquals("Upload Files", text(home, R.id.action_bar_title));
        click(home, "Files");
        assertPage(home, server.baseUrl() + "page/files?token=" + key, "Files");
        assertTrue(row(home, "Files").isSelected());

        // Opening Activities collapses My Files, so its children follow it directly.
        click(home, "Activities");
        assertEquals(Arrays.asList("Profile", "My Files", "Activities", "Add Event & Activities", "Remarks",
                "Head of Institute", "Read QR", "Log Out"), rows(home));
        click(home, "Remarks");
        assertTrue(page(home) instanceof RemarksFragment);
        // Remarks gets its page through a "URL" argument, and that URL carries no token.
        assertEquals(server.baseUrl() + "page/remarks", page(home).getArguments().getString("URL"));
        assertEquals("Remarks", text(home, R.id.action_bar_title));
        assertTrue(row(home, "Remarks").isSelected());
        // Only the row clicked last is selected; the previously selected sibling is cleared.
        assertFalse(row(home, "Add Event & Activities").isSelected());
        click(home, "Add Event & Activities");
        assertTrue(page(home) instanceof AddEventsAndActivitiesFragment);
        assertTrue(row(home, "Add Event & Activities").isSelected());
        assertFalse(row(home, "Remarks").isSelected());

        click(home, "Profile");
        assertPage(home, server.baseUrl() + "page/profile?token=" + key, "Profile");
        assertTrue(row(home, "Profile").isSelected());
        // Selecting Profile leaves the Activities parent unselected.
        assertFalse(row(home, "Activities").isSelected());
    }

    @Test
    public void logOutEndsTheSessionAndOpensLogin() {
        NavHomeActivity home = home("ram@school.edu", "ram123");
        User user = Util.getCurrentActiveUser();
        // The flag is set so the test can check that log out removes it.
        Prefs.putBoolean(Constants.PREFS.PREFS_LOGIN_STATUS, true);

        click(home, "Log Out");
        nextActivity(LoginActivity.class);
        // A successful log out ends the token on the server.
        assertFalse(server.tokens.containsKey(user.getKey()));
        User stored = Util.getCurrentActiveUser();
        // The stored user remains, but its key is empty and its menus are gone.
        assertEquals("", stored.getKey());
        assertTrue(stored.getUserMainMenu().isEmpty());
        assertFalse(prefs().contains(Constants.PREFS.PREFS_LOGIN_STATUS));
        assertTrue(home.isFinishing());
    }

    @Test
    public void failedLogOutKeepsTheUser() {
        NavHomeActivity home = home("ram@school.edu", "ram123");
        String key = Util.getCurrentActiveUser().getKey();
        Prefs.putBoolean(Constants.PREFS.PREFS_LOGIN_STATUS, true);
        // With no tokens left, the server refuses the log out call.
        server.tokens.clear(); // the session already ended on the server

        click(home, "Log Out");
        waitFor(() -> "Cannot complete your request. Try again".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(key, Util.getCurrentActiveUser().getKey());
        // The user keeps its key and its four top-level menus.
        assertEquals(4, Util.getCurrentActiveUser().getUserMainMenu().size());
        assertTrue(prefs().contains(Constants.PREFS.PREFS_LOGIN_STATUS));
        assertFalse(home.isFinishing());
        // No activity is started, so the login screen does not open.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void testHomeOpensTabsOfTheLeafMenus() {
        NavHomeActivity home = home("sita@school.edu", "sita123");
        String key = Util.getCurrentActiveUser().getKey();
        // This account is BASIC, unlike the PREMIUM one above.
        assertEquals("BASIC", text(home, R.id.accountTypeTextView));

        click(home, "TestHome");
        assertTrue(page(home) instanceof TabViewFragment);
        assertEquals("TestHome", text(home, R.id.action_bar_title));
        TabLayout tabs = page(home).getView().findViewById(R.id.tabLayout);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            names.add(tabs.getTabAt(i).getText().toString());
        }
        // The tab screen shows three tabs, and the second one is Files.
        assertEquals(Arrays.asList("TestHome", "Files", "Head of Institute"), names);
        tabs.getTabAt(1).select();
        // Idling lets selecting the tab commit its fragment into tabContainer.
        idle();
        Fragment tab = page(home).getChildFragmentManager().findFragmentById(R.id.tabContainer);
        // The Files tab's fragment view is itself the WebView, loading the files page with the
        // token.
        assertEquals(server.baseUrl() + "page/files?token=" + key, shadowOf((WebView) tab.getView()).getLastLoadedUrl());
    }

    @Test
    public void tokenIsAppendedAfterAQueryOrAsOne() {
        String key = login("ram@school.edu", "ram123").getKey();
        // appendToken reads the current user's key, which login sets; it joins with & after an
        // existing query and with ? otherwise.
        assertEquals("http://h/page?id=3&token=" + key, WebViewFragment.appendToken("http://h/page?id=3"));
        assertEquals("http://h/page?token=" + key, WebViewFragment.appendToken("http://h/page"));
    }

    static void idle() {
        // Runs main-looper tasks that are posted or due within one second of the shadow clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    static String text(NavHomeActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    static Fragment page(NavHomeActivity home) {
        // The fragment currently shown in the main container.
        return home.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    static void assertPage(NavHomeActivity home, String url, String title) {
        assertTrue(page(home) instanceof WebViewFragment);
        // The page fragment's root view is cast straight to WebView.
        assertEquals(url, shadowOf((WebView) page(home).getView()).getLastLoadedUrl());
        assertEquals(title, text(home, R.id.action_bar_title));
    }

    /**
     * The drawer's rows in list order, laid out as the drawer shows them.
     */
    static List<View> rowViews(NavHomeActivity home) {
        idle();
        RecyclerView list = home.findViewById(R.id.recyclerview);
        // Exact 800x4000 pixel specs give every row room, so all of them become laid-out children
        // that can be read and clicked.
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 4000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    static List<String> rows(NavHomeActivity home) {
        List<String> names = new ArrayList<>();
        for (View row : rowViews(home)) {
            names.add(((TextView) row).getText().toString());
        }
        return names;
    }

    static View row(NavHomeActivity home, String name) {
        for (View row : rowViews(home)) {
            // Each row is a TextView, matched by its whole text.
            if (((TextView) row).getText().toString().equals(name)) {
                return row;
            }
        }
        // A missing row fails the test with its name.
        throw new AssertionError("no row " + name);
    }

    static void click(NavHomeActivity home, String name) {
        // Idling after the click lets the drawer and the fragment change settle before the next
        // check.
        row(home, name).performClick();
        idle();
    }

    static android.content.SharedPreferences prefs() {
        Context app = RuntimeEnvironment.getApplication();
        // The tests check the login status key in this preference file, which is named after the
        // package.
        return app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
    }
}
