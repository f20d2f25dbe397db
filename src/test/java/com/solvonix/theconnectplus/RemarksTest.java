/*
 * Robolectric tests of the two remarks screens: the remarks web page, which must load with the
 * active user's key as its token and swap to an error text when loading fails, and the add-remarks
 * form, which checks title, remarks and one attached file in that order before submitting them to
 * the test server. The picking, alert and row helpers come from UploadFilesTest, and each remark
 * the server accepts lands in server.remarks as a map of its form fields. The upload helper's file
 * path and name are static, so they are cleared before every test.
 */
package com.solvonix.theconnectplus;

import static com.solvonix.theconnectplus.UploadFilesTest.RAM;
import static com.solvonix.theconnectplus.UploadFilesTest.alert;
import static com.solvonix.theconnectplus.UploadFilesTest.clickRow;
import static com.solvonix.theconnectplus.UploadFilesTest.document;
import static com.solvonix.theconnectplus.UploadFilesTest.file;
import static com.solvonix.theconnectplus.UploadFilesTest.fragment;
import static com.solvonix.theconnectplus.UploadFilesTest.image;
import static com.solvonix.theconnectplus.UploadFilesTest.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import com.dd.morphingbutton.MorphingButton;
import com.solvonix.theconnectplus.model.RemarksUploadHelper;
import com.solvonix.theconnectplus.util.Util;
import com.solvonix.theconnectplus.view.VideoEnabledWebView;
import com.solvonix.theconnectplus.view.drawer.NavHomeActivity;
import com.solvonix.theconnectplus.view.remarks.AddRemarksFragment;

import java.io.IOException;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class RemarksTest extends AppTestCase {

    /**
     * The picked file lives in a process-wide holder; each test is a fresh start of the app.
     */
    @Before
    public void forgetPickedFile() {
        // Cleared so that a file picked in an earlier test cannot count as attached when
        // validationOrderAndRefusals expects the "Please Add File or Image" refusal.
        RemarksUploadHelper.setFilePath("");
        RemarksUploadHelper.setFileName("");
    }

    @Test
    public void remarksPageWithTokenAndErrorText() {
        NavHomeActivity home = remarks();
        VideoEnabledWebView page = home.findViewById(R.id.about_web_view);
        // The expected address is the server's base URL plus "page/remarks?token=" and the current
        // user's key, so it shows that the page was opened for the logged-in user.
        String url = server.baseUrl() + "page/remarks?token=" + Util.getCurrentActiveUser().getKey();
        assertEquals(url, shadowOf(page).getLastLoadedUrl());

        // Fires a connection error through the WebViewClient the screen installed. The screen must
        // then hide the web view and show the error text in its place.
        shadowOf(page).getWebViewClient().onReceivedError(page, WebViewClient.ERROR_CONNECT, "refused", url);
        TextView error = home.findViewById(R.id.errorTextView);
        assertEquals(View.GONE, page.getVisibility());
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals("The page could not be loaded.", error.getText().toString());
    }

    @Test
    public void addRemarkWithFile() throws IOException {
        // Another account logs in first, but addRemarks logs the RAM account in again through
        // home, so the stored remark is expected under RAM's email.
        login("sita@school.edu", "sita123");
        NavHomeActivity home = addRemarks();
        this.<EditText>view(home, R.id.remarks_title).setText("Late bus");
        this.<EditText>view(home, R.id.remarks).setText("The bus came at nine.");
        MorphingButton add = view(home, R.id.upload_btn);
        add.performClick();
        pick(home, "Image file", image("bus.jpg"));
        // Once an image is attached, the button reads "ADDED". The shown name only has to match
        // bus*.jpg, because the stored name may carry extra characters before the extension.
        assertEquals("ADDED", add.getText().toString());
        assertTrue(this.<TextView>view(home, R.id.upload_file_name).getText().toString().matches("bus.*\\.jpg"));
        // performClick returns false when no click listener ran, so while a file is attached the
        // button takes no clicks.
        assertFalse(add.performClick());

        // Tapping the file name block removes the attachment: the block hides and the button label
        // returns to its start text.
        view(home, R.id.file_add_name_block).performClick();
        assertEquals(View.GONE, view(home, R.id.file_add_name_block).getVisibility());
        assertEquals("ADD IMAGE/FILE", add.getText().toString());

        // a picker's documents have no file path: a copy of the content is sent under its name
        add.performClick();
        pick(home, "Image file", document("board.png"));
        assertEquals("board.png", this.<TextView>view(home, R.id.upload_file_name).getText().toString());
        view(home, R.id.file_add_name_block).performClick();
        add.performClick();
        // Picking again replaces the attachment, so only the last pick, timetable.pdf, is
        // submitted.
        pick(home, "Other", document("timetable.pdf"));
        assertEquals("timetable.pdf", this.<TextView>view(home, R.id.upload_file_name).getText().toString());
        view(home, R.id.submit_btn).performClick();
        // Waits for both the server record and the result alert, because the upload runs off the
        // main thread.
        waitFor(() -> server.remarks.size() == 1 && alert() != null);
        assertEquals("timetable.pdf has been uploaded successfully.", alert());
        // The size "5" is the byte count of "notes", the content that document() registers for
        // every picker document.
        assertEquals(Map.of("email", RAM, "title", "Late bus", "remarks", "The bus came at nine.",
                "file_name", "timetable.pdf", "size", "5"), server.remarks.get(0));
    }

    @Test
    public void validationOrderAndRefusals() throws IOException {
        NavHomeActivity home = addRemarks();
        EditText title = view(home, R.id.remarks_title);
        EditText remarks = view(home, R.id.remarks);
        View submit = view(home, R.id.submit_btn);
        // With every field empty, only the title gets an error. The remarks field is checked only
        // once the title has text.
        submit.performClick();
        assertEquals("Title must not be empty", title.getError().toString());
        assertNull(remarks.getError());

        title.setText("Late bus");
        submit.performClick();
        assertNull(title.getError());
        assertEquals("Remarks must not be empty", remarks.getError().toString());

        remarks.setText("The bus came at nine.");
        submit.performClick();
        assertNull(remarks.getError());
        // With both fields filled and no file attached, the refusal comes as a toast, not as a
        // field error.
        assertEquals("Please Add File or Image", ShadowToast.getTextOfLatestToast());

        view(home, R.id.upload_btn).performClick();
        // A file with no extension picked under "Other" is refused. The alert points to the image
        // option, a "Select other files" toast shows, and the hidden name block shows that nothing
        // was attached.
        pick(home, "Other", Uri.fromFile(file("timetable")));
        assertEquals("Please upload image file from \"Image file\" option.", alert());
        assertEquals("Select other files", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, view(home, R.id.file_add_name_block).getVisibility());

        view(home, R.id.upload_btn).performClick();
        pick(home, "Other", Uri.fromFile(file("timetable.pdf")));
        // an answer that is no JSON is a failure too
        server.failing.put("remark-addforparent", 200);
        submit.performClick();
        waitFor(() -> "File cannot be uploaded.".equals(alert()));
        server.failing.clear();
        // With its tokens cleared, the server no longer accepts the user's token. The same
        // submission then ends in "Invalid token." instead of an upload.
        server.tokens.clear();
        submit.performClick();
        waitFor(() -> "Invalid token.".equals(alert()));
        // Neither refused submission was stored.
        assertTrue(server.remarks.isEmpty());
    }

    /**
     * Logs ram in and opens "Activities" -> "Remarks" in the drawer.
     */
    private static NavHomeActivity remarks() {
        NavHomeActivity home = home(RAM, "ram123");
        // clickRow waits for each drawer row to appear, scrolling the list until it does.
        clickRow(home, R.id.recyclerview, "Activities");
        clickRow(home, R.id.recyclerview, "Remarks");
        return home;
    }

    /**
     * Opens the add form from the remarks screen and grants storage read permission before any
     * test picks a file.
     */
    private NavHomeActivity addRemarks() {
        NavHomeActivity home = remarks();
        view(home, R.id.feedback_btn).performClick();
        // Idles the main looper so the fragment transaction started by the click has run before
        // the container is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fragment(home) instanceof AddRemarksFragment);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        return home;
    }

    /**
     * The view type is inferred at each call, so asking for the wrong type fails with a
     * ClassCastException where the result is assigned.
     */
    private <T extends View> T view(NavHomeActivity home, int id) {
        return home.findViewById(id);
    }
}
