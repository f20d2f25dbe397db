/*
 * Tests of the "Upload Files" screens: creating folders, then uploading an image, a named file or
 * a picker document into a folder, with the reason shown when the server refuses. The class also
 * holds the helpers that RemarksTest imports. These helpers wait for list rows, click them, read
 * the sweet alert, choose a file type and return a picked uri, and build MediaStore images, picker
 * documents and cache files. The test server records folders per email in server.folders and each
 * upload as a field map in server.files.
 */
package com.solvonix.theconnectplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.solvonix.theconnectplus.view.drawer.NavHomeActivity;
import com.solvonix.theconnectplus.view.uploadfile.UploadFileFragment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class UploadFilesTest extends AppTestCase {

    static final String RAM = "ram@school.edu";

    @Test
    public void createFolderListsIt() {
        NavHomeActivity home = uploadFiles();
        RecyclerView list = home.findViewById(R.id.createFolderRecyclerView);
        // Before any folder exists, the list holds one row, the "Create folder" entry.
        assertEquals(1, list.getAdapter().getItemCount());
        createFolder(home, "Homework");
        assertEquals(List.of("Homework"), server.folders.get(RAM));
    }

    @Test
    public void uploadImageAndOtherFile() throws IOException {
        // Another account logs in first, but uploadFiles logs the RAM account in again, so uploads
        // are expected under RAM's email.
        login("sita@school.edu", "sita123");
        NavHomeActivity home = uploadFiles();
        createFolder(home, "Homework");
        clickRow(home, R.id.createFolderRecyclerView, "Homework");
        assertTrue(fragment(home) instanceof UploadFileFragment);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);

        clickRow(home, R.id.uploadFilesRecyclerView, "Upload file");
        pick(home, "Image file", image("class.jpg"));
        // The size "4" is the four bytes image() writes at the image row's path.
        Map<String, String> stored = uploaded(1);
        assertEquals(stored.get("file_name") + " has been uploaded successfully.", alert());
        // The stored name only has to start with "class", since the app may change an image's name
        // before sending it.
        assertTrue(stored.get("file_name").startsWith("class") && stored.get("folder").equals("Homework") && stored.get("email").equals(RAM));
        assertEquals("4", stored.get("size"));
        row(home, R.id.uploadFilesRecyclerView, stored.get("file_name"));

        clickRow(home, R.id.uploadFilesRecyclerView, "Upload file");
        pick(home, "Other", Uri.fromFile(file("notes.pdf")));
        assertEquals("notes.pdf", uploaded(2).get("file_name"));
        assertEquals("notes.pdf has been uploaded successfully.", alert());
        row(home, R.id.uploadFilesRecyclerView, "notes.pdf");

        // a picker's documents have no file path: a copy of each is sent under its name
        clickRow(home, R.id.uploadFilesRecyclerView, "Upload file");
        pick(home, "Image file", document("photo.png"));
        assertEquals("photo.png", uploaded(3).get("file_name"));
        clickRow(home, R.id.uploadFilesRecyclerView, "Upload file");
        pick(home, "Other", document("report.pdf"));
        // Picker documents have the five bytes of "notes" and take their name from the provider's
        // display name column.
        assertEquals(Map.of("email", RAM, "folder", "Homework", "file_name", "report.pdf", "size", "5"), uploaded(4));
    }

    @Test
    public void uploadScreenKeepsItsFolderWhenRecreated() throws IOException {
        login(RAM, "ram123");
        // A controller is kept so the activity can be recreated later in the test.
        ActivityController<NavHomeActivity> controller = Robolectric.buildActivity(NavHomeActivity.class).setup();
        clickRow(controller.get(), R.id.recyclerview, "My Files");
        clickRow(controller.get(), R.id.recyclerview, "Upload Files");
        createFolder(controller.get(), "Homework");
        clickRow(controller.get(), R.id.createFolderRecyclerView, "Homework");
        // as on turning the screen
        NavHomeActivity home = controller.recreate().get();
        assertTrue(fragment(home) instanceof UploadFileFragment);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        clickRow(home, R.id.uploadFilesRecyclerView, "Upload file");
        pick(home, "Other", Uri.fromFile(file("notes.pdf")));
        assertEquals(Map.of("email", RAM, "folder", "Homework", "file_name", "notes.pdf", "size", "5"), uploaded(1));
    }

    @Test
    public void refusalsShowTheReason() throws IOException {
        NavHomeActivity home = uploadFiles();
        createFolder(home, "Homework");
        clickRow(home, R.id.createFolderRecyclerView, "Create folder");
        create("Homework");
        waitFor(() -> "Folder Homework already exists.".equals(alert()));
        // Two rows remain, "Create folder" and "Homework", so the refused duplicate added no row.
        assertEquals(2, ((RecyclerView) home.findViewById(R.id.createFolderRecyclerView)).getAdapter().getItemCount());
        // an answer that is no JSON is a failure too
        server.failing.put("folder-add", 200);
        clickRow(home, R.id.createFolderRecyclerView, "Create folder");
        create("Exams");
        waitFor(() -> "folder cannot be created.".equals(alert()));
        server.failing.clear();

        clickRow(home, R.id.createFolderRecyclerView, "Homework");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        clickRow(home, R.id.uploadFilesRecyclerView, "Upload file");
        // A file name with no extension is refused under "Other", as on the remarks form.
        pick(home, "Other", Uri.fromFile(file("notes")));
        assertEquals("Please upload image file from \"Image file\" option.", alert());

        server.failing.put("file-add", 200);
        clickRow(home, R.id.uploadFilesRecyclerView, "Upload file");
        pick(home, "Other", Uri.fromFile(file("notes.pdf")));
        waitFor(() -> "File cannot be uploaded.".equals(alert()));
        server.failing.clear();

        server.tokens.clear();
        clickRow(home, R.id.uploadFilesRecyclerView, "Upload file");
        pick(home, "Other", Uri.fromFile(file("notes.pdf")));
        waitFor(() -> "Invalid token.".equals(alert()));
        // None of the refused uploads reached the server, and the list still holds only its
        // "Upload file" row.
        assertTrue(server.files.isEmpty());
        assertEquals(1, ((RecyclerView) home.findViewById(R.id.uploadFilesRecyclerView)).getAdapter().getItemCount());
    }

    /**
     * Logs ram in and opens "My Files" -> "Upload Files" in the drawer.
     */
    private static NavHomeActivity uploadFiles() {
        NavHomeActivity home = home(RAM, "ram123");
        clickRow(home, R.id.recyclerview, "My Files");
        clickRow(home, R.id.recyclerview, "Upload Files");
        return home;
    }

    private static void createFolder(NavHomeActivity home, String name) {
        clickRow(home, R.id.createFolderRecyclerView, "Create folder");
        // Types the name into the latest dialog, then waits until the new folder's row shows in
        // the list.
        create(name);
        row(home, R.id.createFolderRecyclerView, name);
    }

    /**
     * Assumes the latest dialog is the name input that "Create folder" opened. Any other dialog
     * fails the cast.
     */
    private static void create(String name) {
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getInputEditText().setText(name);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
    }

    /**
     * Waits for the server to hold the n-th file and for the screen to answer.
     */
    private static Map<String, String> uploaded(int n) {
        // Waits while the server's count differs from n or no alert shows. An upload beyond n
        // therefore keeps the wait from ending.
        waitFor(() -> server.files.size() == n && alert() != null);
        return server.files.get(n - 1);
    }

    static Object fragment(Activity activity) {
        // The fragment currently in the home activity's container. Any activity other than
        // NavHomeActivity fails the cast.
        return ((NavHomeActivity) activity).getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * Waits for the row of the list that shows the text, scrolling down to it as the user would.
     */
    static View row(Activity activity, int listId, String text) {
        // A one-element array, because the lambda cannot assign to a local variable.
        View[] row = new View[1];
        waitFor(() -> {
            RecyclerView list = activity.findViewById(listId);
            // Only the children the RecyclerView has laid out are searched. findViewsWithText
            // matches text that contains the search text, ignoring case, and the first matching
            // child wins.
            for (int i = 0; list != null && i < list.getChildCount(); i++) {
                ArrayList<View> found = new ArrayList<>();
                list.getChildAt(i).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
                if (!found.isEmpty()) {
                    row[0] = list.getChildAt(i);
                    return true;
                }
            }
            if (list != null) {
                // After each miss, the list scrolls half its height, so a row further down is
                // reached after a few tries.
                list.scrollBy(0, list.getHeight() / 2);
            }
            return false;
        });
        return row[0];
    }

    static void clickRow(Activity activity, int listId, String text) {
        row(activity, listId, text).performClick();
        // Idles the main looper so the work the click posted, such as a fragment change or a
        // dialog, has run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The content of the sweet alert on screen (none while only the progress shows).
     */
    static String alert() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns null while the latest dialog is not a showing SweetAlertDialog, so callers can
        // wait for an answer to appear.
        return dialog instanceof SweetAlertDialog && dialog.isShowing() ? ((SweetAlertDialog) dialog).getContentText() : null;
    }

    /**
     * Chooses the file type in the dialog, then hands the picked uri back as the picker would.
     */
    static void pick(Activity activity, String type, Uri picked) {
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // "Image file" is item 0 and every other type is item 1. The assertion below fails if the
        // dialog's labels differ from that order.
        int i = type.equals("Image file") ? 0 : 1;
        assertEquals(type, items.getAdapter().getItem(i).toString());
        items.performItemClick(items.getAdapter().getView(i, null, items), i, i);
        // The choice must have started an activity for result. Its intent is answered with
        // RESULT_OK and the picked uri, as a picker would answer.
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, new Intent().setData(picked));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A MediaStore image row, with its file where the row's path points.
     */
    static Uri image(String name) throws IOException {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // Robolectric's MediaStore fills in the row's DATA path. The file is then created at that
        // path so the app can read four bytes from it.
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (Cursor cursor = resolver.query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            cursor.moveToFirst();
            File file = new File(cursor.getString(0));
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), new byte[]{1, 2, 3, 4});
        }
        return uri;
    }

    /**
     * A document as a system picker hands it back: a content uri whose provider gives its name and
     * content, and no file path.
     */
    static Uri document(String name) {
        // The uri's authority, "documents", is the one the Documents provider is registered under,
        // so queries on the uri reach it.
        Uri uri = Uri.parse("content://documents/document/" + name);
        Robolectric.setupContentProvider(Documents.class, "documents");
        // Registers "notes" (5 bytes) as the content any stream opened on this uri reads.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(uri, new ByteArrayInputStream("notes".getBytes()));
        return uri;
    }

    public static class Documents extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME});
            cursor.addRow(new Object[]{uri.getLastPathSegment()});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    static File file(String name) throws IOException {
        // Writes "notes" (5 bytes) into the cache directory, overwriting any earlier file of that
        // name. Uri.fromFile on the result gives a file uri with a real path.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(file.toPath(), "notes".getBytes());
        return file;
    }
}
