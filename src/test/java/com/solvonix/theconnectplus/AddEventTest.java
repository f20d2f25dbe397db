/*
 * Robolectric tests drive the add-event screen through the real drawer, login and HTTP calls
 * against the portal server held in server. They check the collapsible sections, the validation
 * order and the cascading faculty, level, class and section dropdowns. They also cover image
 * picking and scaling, offline reuse of the last dropdown answer and failed answers. Each test
 * asserts the exact request body the server recorded. The helpers wait on the main looper and on
 * OkHttp's dispatcher, so each check runs only after every request and the result it posted have
 * finished.
 */
package com.solvonix.theconnectplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.solvonix.theconnectplus.api.ApiClient;
import com.solvonix.theconnectplus.util.Util;
import com.solvonix.theconnectplus.view.addeventandactivitiy.AddEventActivity;
import com.solvonix.theconnectplus.view.addeventandactivitiy.AddEventsAndActivitiesFragment;
import com.solvonix.theconnectplus.view.drawer.NavHomeActivity;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.yazeed44.imagepicker.model.ImageEntry;
import net.yazeed44.imagepicker.ui.PickerActivity;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class AddEventTest extends AppTestCase {

    @Test
    public void addsEventFromDrawer() throws Exception {
        // One user logs in first, then home logs in as another, so the event body proves it
        // carries the second, currently active user's email.
        login("sita@school.edu", "sita123");
        NavHomeActivity home = home("ram@school.edu", "ram123");
        View screen = openAddEvent(home);
        // Each header toggles its section: description starts open, the others closed.
        int[][] sections = {{R.id.expand_filter, R.id.filter_content}, {R.id.expand_studentlist, R.id.studentlist_content},
                {R.id.expand_description, R.id.description_content}, {R.id.expand_attachment, R.id.attachment_content}};
        for (int[] section : sections) {
            // Reading the visibility before the click makes the check independent of each
            // section's starting state: every header click must flip its section.
            int before = screen.findViewById(section[1]).getVisibility();
            click(screen, section[0]);
            assertNotEquals(before, screen.findViewById(section[1]).getVisibility());
        }
        // After the loop only the description is closed, so one more click leaves all four
        // sections open.
        click(screen, R.id.expand_description);
        for (int[] section : sections)
            assertEquals(View.VISIBLE, screen.findViewById(section[1]).getVisibility());

        // Before any filter is picked, the list shows all five students.
        waitFor(() -> students(screen).size() == 5);
        // Each pick narrows the list: faculty row 1 leaves 4 students, level row 1 leaves 3, class
        // row 1 leaves 2.
        pick(screen, R.id.spinner1, 1, 4);
        pick(screen, R.id.spinner2, 1, 3);
        pick(screen, R.id.spinner3, 1, 2);
        click(screen, R.id.select_all);
        RecyclerView rows = screen.findViewById(R.id.recycler_view);
        waitFor(() -> rows.getChildCount() == 2);
        // Selecting all and then tapping the second row's checkbox leaves a single student, which
        // the event body below confirms.
        rows.getChildAt(1).findViewById(R.id.selected_student).performClick();

        // Submit asks for the date, the title, then the description, one at a time.
        click(screen, R.id.submit);
        // errors lists the error text of date, title and description in that order, null meaning
        // no error; only the first empty field is flagged on each submit.
        assertEquals("[Please select valid date, null, null]", errors(screen));
        click(screen, R.id.date_ad);
        DatePickerDialog[] picker = new DatePickerDialog[1];
        // The picker is looked up by its tag in the activity's framework fragment manager and
        // polled until its dialog has been created.
        waitFor(() -> (picker[0] = (DatePickerDialog) home.getFragmentManager().findFragmentByTag("Datepickerdialog")) != null
                && picker[0].getDialog() != null);
        // The month argument is zero-based, so index 2 appears as 03 in the date field.
        picker[0].onDayOfMonthSelected(2026, 2, 5);
        picker[0].getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
        assertEquals("2026-03-05", screen.<EditText>findViewById(R.id.date_ad).getText().toString());
        click(screen, R.id.submit);
        assertEquals("[null, Title must not be null, null]", errors(screen));
        screen.<EditText>findViewById(R.id.title).setText("Sports day");
        click(screen, R.id.submit);
        assertEquals("[null, null, Description must not be null]", errors(screen));
        screen.<EditText>findViewById(R.id.description).setText("On the field");

        // With storage and camera granted, the attachment tap goes straight to the picker, which
        // pickImages then checks was started.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        click(screen, R.id.attachement);
        // Three images of different shapes are picked; the third is removed below, so two are
        // sent.
        pickImages(image("big.png", 1000, 1000), image("tall.png", 300, 900), image("small.png", 100, 100));
        RecyclerView grid = screen.findViewById(R.id.recycler_view_image);
        waitFor(() -> grid.getChildCount() == 3);
        // two per row
        assertEquals(grid.getChildAt(0).getTop(), grid.getChildAt(1).getTop());
        // The second item sits to the right of the first, and the third starts a lower row.
        assertTrue(grid.getChildAt(1).getLeft() > 0 && grid.getChildAt(2).getTop() > grid.getChildAt(0).getTop());
        grid.getChildAt(2).findViewById(R.id.cancel_selected_gallary_image).performClick();
        waitFor(() -> grid.getChildCount() == 2);

        click(screen, R.id.submit);
        waitFor(() -> server.events.size() == 1);
        // No section was picked, so sections holds an empty object, and images counts what was
        // left after the removal.
        assertEquals("[{email=ram@school.edu, date=2026-03-05, title=Sports day, description=On the field, class_filter="
                + "{\"id\":\"1\",\"levels\":[{\"levelId\":\"11\",\"classes\":[{\"classId\":\"111\"}],\"sections\":[{}]}]}, "
                + "students=Asha Gurung, images=2}]", server.events.toString());
        // Decoded with a sample size down to 200 px a side, then a taller one fitted into 400 px.
        List<String> sizes = new ArrayList<>();
        // The app logs the request JSON under the "images" tag; each entry's Base64 image is
        // decoded back to read its real size.
        for (JsonElement img : JsonParser.parseString(ShadowLog.getLogsForTag("images").get(0).msg).getAsJsonObject().getAsJsonArray("imagesList")) {
            Bitmap bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(Base64.decode(img.getAsJsonObject().get("img").getAsString(), 0)));
            sizes.add(bitmap.getWidth() + "x" + bitmap.getHeight());
        }
        // Worked example: the 1000 px square halves to 500, then 250; one more halving would fall
        // below 200, so it stays at 250x250.
        assertEquals(List.of("250x250", "300x400"), sizes);

        // answer waits until the dialog no longer reads "Sending..." and then joins its title and
        // content.
        assertEquals("Success: Event Sports day added.", answer());
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        // Confirming the success dialog leaves the add-event screen.
        waitFor(() -> !(current(home) instanceof AddEventsAndActivitiesFragment));
    }

    @Test
    public void eachPickResetsTheFilterBelowIt() throws Exception {
        View screen = openAddEvent(home("ram@school.edu", "ram123"));
        click(screen, R.id.expand_filter);
        click(screen, R.id.expand_studentlist);
        pick(screen, R.id.spinner1, 1, 4);
        pick(screen, R.id.spinner2, 1, 3);
        pick(screen, R.id.spinner3, 1, 2);
        pick(screen, R.id.spinner4, 1, 1);
        // All four filters together narrow the list to one student.
        assertEquals(List.of("Asha Gurung"), students(screen));
        // Another level resets the class choices; no list of the old class shows, even for a moment.
        screen.<Spinner>findViewById(R.id.spinner2).setSelection(2);
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        Set<Integer> counts = new HashSet<>();
        // The main looper is stepped one task at a time for two seconds, recording the item count
        // after each step, so even a momentary count is caught. When no task is due the thread
        // sleeps, letting background answers post.
        for (long end = System.currentTimeMillis() + 2000; System.currentTimeMillis() < end; counts.add(list.getAdapter().getItemCount())) {
            if (shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().isZero())
                Thread.sleep(1);
            else
                shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // The set must hold only 1: the list never briefly showed the old class's students or went
        // empty.
        assertEquals(Set.of(1), counts);
        waitFor(() -> students(screen).equals(List.of("Deepa Joshi")));
        // The class dropdown holds its first row plus the single class of the new level.
        assertEquals(2, screen.<Spinner>findViewById(R.id.spinner3).getCount());
        // Another faculty drops the level too.
        pick(screen, R.id.spinner1, 2, 1);
        waitFor(() -> students(screen).equals(List.of("Esha Magar")));
        // The class dropdown no longer answers for the old faculty.
        screen.<Spinner>findViewById(R.id.spinner3).setSelection(1);
        // The selection is made but no student list is awaited; the next lines fill date, title
        // and description with the same text only to pass validation.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        for (int id : new int[]{R.id.date_ad, R.id.title, R.id.description})
            screen.<EditText>findViewById(id).setText("2026-01-01");
        click(screen, R.id.submit);
        waitFor(() -> server.events.size() == 1);
        // The new faculty's id is sent, with an empty level, because changing faculty cleared the
        // level and the stale class pick was ignored.
        assertEquals("{\"id\":\"2\",\"levels\":[{}]}", server.events.get(0).get("class_filter"));
        // Choosing no faculty again leaves no level to pick from.
        screen.<Spinner>findViewById(R.id.spinner1).setSelection(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        screen.<Spinner>findViewById(R.id.spinner2).setSelection(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        click(screen, R.id.submit);
        waitFor(() -> server.events.size() == 2);
        // With no faculty chosen, the id is empty and the level pick has nothing to apply to.
        assertEquals("{\"id\":\"\",\"levels\":[{}]}", server.events.get(1).get("class_filter"));
    }

    @Test
    public void offlineDropdownsComeFromTheLastAnswer() {
        NavHomeActivity home = home("ram@school.edu", "ram123");
        ConnectivityManager connectivity = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // A null active network makes the app treat itself as offline; with no answer stored yet,
        // opening the screen only shows the toast.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        openAddEvent(home);
        assertEquals("Please connect to internet at least once", ShadowToast.getTextOfLatestToast());

        // The screen is popped so openAddEvent can reach the drawer again.
        home.getSupportFragmentManager().popBackStackImmediate();
        shadowOf(connectivity).setActiveNetworkInfo(online);
        Spinner faculty = openAddEvent(home).findViewById(R.id.spinner1);
        // Opening online fills the faculty dropdown with three rows and stores that answer for
        // later offline use.
        waitFor(() -> faculty.getCount() == 3);

        home.getSupportFragmentManager().popBackStackImmediate();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        View screen = openAddEvent(home);
        click(screen, R.id.expand_filter);
        click(screen, R.id.expand_studentlist);
        pick(screen, R.id.spinner1, 2, 1);
        // Offline again, the level rows for faculty row 2 still appear, taken from the stored
        // answer.
        assertEquals(2, screen.<Spinner>findViewById(R.id.spinner2).getCount());
    }

    @Test
    public void errorAnswersAreToldAsFailures() {
        NavHomeActivity home = home("ram@school.edu", "ram123");
        // server.failing maps an endpoint name to the status code it should answer with.
        server.failing.put("get-eventactivities-dropdown", 500);
        openAddEvent(home);
        waitFor(() -> "Something went wrong.".equals(UploadFilesTest.alert()));
        // The failed answer must not be stored, so the cached dropdown data stays empty.
        assertEquals("", Util.getEventAndActivitiesData());
        ShadowDialog.getLatestDialog().dismiss();

        home.getSupportFragmentManager().popBackStackImmediate();
        server.failing.clear();
        server.failing.put("eventactivities-class-section", 500);
        // Both the students' request and the submission fail, while the dropdown request succeeds.
        server.failing.put("eventactivity-add", 500);
        View screen = openAddEvent(home);
        click(screen, R.id.expand_filter);
        Spinner faculty = screen.findViewById(R.id.spinner1);
        waitFor(() -> faculty.getCount() == 3);
        for (int id : new int[]{R.id.date_ad, R.id.title, R.id.description})
            screen.<EditText>findViewById(id).setText("2026-01-01");
        click(screen, R.id.submit);
        waitFor(() -> "Something went wrong.".equals(UploadFilesTest.alert()));
        // the students' request, sent when the faculty dropdown filled, has had its answer too
        Dispatcher calls = ((OkHttpClient) ApiClient.getClient().callFactory()).dispatcher();
        // Waits for every OkHttp call and the main looper to settle, so the check below cannot
        // pass just because a request is still running.
        waitFor(() -> calls.runningCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
        assertTrue(server.events.isEmpty());
    }

    @Test
    public void olderScreenKeepsItsPicksUntilTheEventIsAdded() {
        login("ram@school.edu", "ram123");
        // The activity is built directly, not from the drawer, so it runs on its own with the
        // picks made below.
        AddEventActivity older = Robolectric.buildActivity(AddEventActivity.class).setup().get();
        View screen = older.findViewById(R.id.spinner1).getRootView();
        // faculty, level, class, then two sections: only the last one is sent
        Dispatcher calls = ((OkHttpClient) ApiClient.getClient().callFactory()).dispatcher();
        // Each pick waits for its row and then for all requests it sent before the next one;
        // section is picked twice so only the later choice should count.
        for (int[] pick : new int[][]{{R.id.spinner1, 1}, {R.id.spinner2, 1}, {R.id.spinner3, 1}, {R.id.spinner4, 2}, {R.id.spinner4, 1}}) {
            Spinner spinner = screen.findViewById(pick[0]);
            // A "Check Internet" row is not a real choice, so the wait goes on until the server's
            // rows replace it.
            waitFor(() -> spinner.getCount() > pick[1] && !"Check Internet".equals(spinner.getAdapter().getItem(pick[1])));
            spinner.setSelection(pick[1]);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            waitFor(() -> calls.runningCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
        }
        screen.<EditText>findViewById(R.id.date_ad).setText("2026-01-01");
        screen.<EditText>findViewById(R.id.title).setText("Quiz");
        // The first submit fails; the second, with the same picks kept, must succeed.
        server.failing.put("eventactivity-add", 500);
        click(screen, R.id.submit);
        waitFor(() -> "Something went wrong.".equals(UploadFilesTest.alert()));
        ShadowDialog.getLatestDialog().dismiss();

        server.failing.clear();
        click(screen, R.id.submit);
        waitFor(() -> server.events.size() == 1 && "Event Successfully Added.".equals(UploadFilesTest.alert()));
        // The section id comes from the last section pick, not the earlier one.
        assertEquals("{\"id\":\"1\",\"levels\":[{\"levelId\":\"11\",\"classes\":[{\"classId\":\"111\"}],\"sections\":[{\"sectionId\":\"1\"}]}]}",
                server.events.get(0).get("class_filter"));
    }

    /** Opens the screen from the drawer: the "Activities" parent, then its child. */
    private static View openAddEvent(NavHomeActivity home) {
        // The parent "Activities" row is tapped only when the child row is not already showing.
        if (row(home, "Add Event & Activities") == null)
            menu(home, "Activities");
        menu(home, "Add Event & Activities");
        // The view must exist too, since the caller reads widgets from it straight away.
        waitFor(() -> current(home) instanceof AddEventsAndActivitiesFragment && current(home).getView() != null);
        return current(home).getView();
    }

    static Fragment current(NavHomeActivity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static View row(NavHomeActivity home, String name) {
        RecyclerView list = home.findViewById(R.id.recyclerview);
        // Only rows that are laid out as child views are searched.
        for (int i = 0; i < list.getChildCount(); i++)
            if (((TextView) list.getChildAt(i)).getText().toString().equals(name))
                return list.getChildAt(i);
        return null;
    }

    /** Clicks the drawer's row of that name once the list shows it. */
    static void menu(NavHomeActivity home, String name) {
        waitFor(() -> row(home, name) != null);
        row(home, name).performClick();
    }

    private static void click(View screen, int id) {
        screen.findViewById(id).performClick();
    }

    private static String errors(View screen) {
        List<CharSequence> errors = new ArrayList<>();
        for (int id : new int[]{R.id.date_ad, R.id.title, R.id.description})
            errors.add(screen.<EditText>findViewById(id).getError());
        return errors.toString();
    }

    /**
     * Picks a row of the dropdown once it has the server's rows, then waits for the students and
     * for every request that the pick sent: the dropdown below reloads them once more.
     */
    private static void pick(View screen, int id, int row, int students) {
        Spinner spinner = screen.findViewById(id);
        // Row 0 is the dropdown's first entry, so the wait needs more rows than the index being
        // picked.
        waitFor(() -> spinner.getCount() > row && !"Check Internet".equals(spinner.getAdapter().getItem(row)));
        spinner.setSelection(row);
        Dispatcher calls = ((OkHttpClient) ApiClient.getClient().callFactory()).dispatcher();
        // The expected student count, no running calls and an idle looper must all hold at once,
        // since the pick also reloads the dropdown below it.
        waitFor(() -> students(screen).size() == students && calls.runningCallsCount() == 0
                && shadowOf(Looper.getMainLooper()).isIdle());
    }

    private static List<String> students(View screen) {
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        List<String> names = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getChildCount(); i++)
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.student_name)).getText().toString());
        // The names count only when every adapter item is laid out; otherwise, or with no adapter,
        // "?" keeps any waitFor comparing against it waiting.
        return list.getAdapter() != null && list.getAdapter().getItemCount() == names.size() ? names : List.of("?");
    }

    /** Checks that the picker was started, then hands it the images as the picker would. */
    static void pickImages(ImageEntry... images) {
        assertEquals(PickerActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // The picker's static listener is called directly with the entries, as if the user had
        // chosen them.
        PickerActivity.sPickListener.onPickedSuccessfully(new ArrayList<>(List.of(images)));
    }

    static ImageEntry image(String name, int width, int height) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A blank bitmap of the given size is written as PNG, which is lossless, so the
            // decoded size matches width and height exactly.
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return new ImageEntry(file.getPath());
    }

    /** The server's status and message, once the progress dialog has made way for them. */
    static String answer() {
        // The latest dialog must be showing and past its "Sending..." title before its text is
        // read.
        waitFor(() -> ShadowDialog.getLatestDialog().isShowing() && !"Sending...".equals(dialogText(R.id.title_text)));
        return dialogText(R.id.title_text) + ": " + dialogText(R.id.content_text);
    }

    private static String dialogText(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }
}
