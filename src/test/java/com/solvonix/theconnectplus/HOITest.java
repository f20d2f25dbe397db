/*
 * Tests the Head of Institute screen, opened from the drawer by openHoi, under Robolectric on a
 * 360x640dp screen. One test uses an account that sees the posting form: it checks the page URLs
 * carry the session token, picks images through AddEventTest's picker helpers and posts a message
 * to the test server. The other test checks that a different account gets the page without the
 * form. Both rely on AppTestCase's home, waitFor and server.
 */
package com.solvonix.theconnectplus;

import static com.solvonix.theconnectplus.AddEventTest.answer;
import static com.solvonix.theconnectplus.AddEventTest.current;
import static com.solvonix.theconnectplus.AddEventTest.image;
import static com.solvonix.theconnectplus.AddEventTest.pickImages;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solvonix.theconnectplus.util.Constants;
import com.solvonix.theconnectplus.util.Util;
import com.solvonix.theconnectplus.view.drawer.NavHomeActivity;
import com.solvonix.theconnectplus.view.hoi.HOIFragment;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** On a common phone's screen, where the form and the page share the space below the header. */
@Config(qualifiers = "w360dp-h640dp")
public class HOITest extends AppTestCase {

    @Test
    public void headOfInstitutePostsMessage() throws Exception {
        NavHomeActivity home = home("sita@school.edu", "sita123");
        String token = Util.getCurrentActiveUser().getKey();
        View screen = openHoi(home);
        ImageView header = screen.findViewById(R.id.hoiHeaderImageView);
        // The header is loaded in the background, so the test waits until its drawable is a bitmap
        // before it reads the page.
        waitFor(() -> header.getDrawable() instanceof BitmapDrawable);
        WebView page = screen.findViewById(R.id.hoiWebView);
        // The message page URL is the constant with the user's key appended directly.
        assertEquals(Constants.URL.HOI_MESSAGE + token, shadowOf(page).getLastLoadedUrl());
        screen.findViewById(R.id.hoiAboutButton).performClick();
        assertEquals(Constants.URL.HOI_ABOUT + token, shadowOf(page).getLastLoadedUrl());

        // The add cell opens the picker; a picked image shows its name and the bitmap that is sent.
        RecyclerView images = screen.findViewById(R.id.hoiImagesRecyclerView);
        // Before any pick the list holds one child, the add cell, which the next line clicks.
        waitFor(() -> images.getChildCount() == 1);
        images.getChildAt(0).performClick();
        pickImages(image("tall.png", 300, 900), image("a.png", 100, 100), image("b.png", 100, 100));
        // Three picked images plus the add cell make four items; the wait also covers binding the
        // first cell's preview.
        waitFor(() -> images.getAdapter().getItemCount() == 4 && images.getChildAt(0).findViewById(R.id.imagePreview) != null);
        assertEquals("tall.png", ((TextView) images.getChildAt(0).findViewById(R.id.imageTitleTextview)).getText().toString());
        Bitmap preview = ((BitmapDrawable) ((ImageView) images.getChildAt(0).findViewById(R.id.imagePreview)).getDrawable()).getBitmap();
        // The 300x900 image's preview bitmap keeps its 300-pixel width but is 400 high.
        assertEquals("300x400", preview.getWidth() + "x" + preview.getHeight());
        View send = screen.findViewById(R.id.hoiSendButton);
        // The form and the page share the space below the header, so both stay in view.
        assertTrue(send.getHeight() > 0 && page.getMeasuredHeight() > 0);

        EditText title = screen.findViewById(R.id.hoiTitleEditText);
        send.performClick();
        // With an empty title, send sets an error on the field instead of posting.
        assertEquals("Title must not be null", title.getError().toString());
        title.setText("Welcome");
        send.performClick();
        assertEquals("Success: Message posted.", answer());
        // The server records a single message, with the three picked images counted as "3".
        assertEquals(List.of(Map.of("email", "sita@school.edu", "title", "Welcome", "images", "3")), server.hoiMessages);
        // After posting, the page is back on the message URL.
        assertEquals(Constants.URL.HOI_MESSAGE + token, shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void userWithoutFlagSeesNoForm() {
        View screen = openHoi(home("ram@school.edu", "ram123"));
        assertEquals(View.GONE, screen.findViewById(R.id.hoiPostLayout).getVisibility());
        assertEquals(Constants.URL.HOI_MESSAGE + Util.getCurrentActiveUser().getKey(),
                shadowOf((WebView) screen.findViewById(R.id.hoiWebView)).getLastLoadedUrl());
    }

    /**
     * The fragment's view exists only after the menu transaction runs, so the test waits for both
     * the type and the view before returning it.
     */
    private static View openHoi(NavHomeActivity home) {
        AddEventTest.menu(home, "Head of Institute");
        waitFor(() -> current(home) instanceof HOIFragment && current(home).getView() != null);
        return current(home).getView();
    }
}
