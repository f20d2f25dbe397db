// Stand-in for the Android device that hosts the app: Robolectric runs it. Not a test; the README's start command runs it.
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.provider.FirebaseInitProvider;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import portal.PortalServer;

/**
 * Starts the portal server stand-in on 127.0.0.1, points the app at it, launches the manifest's
 * launcher activity, follows the activities the app starts for ten seconds of app time, then
 * prints the screen and saves target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

    @Test
    public void start() throws Exception {
        PortalServer server = PortalServer.start(0);
        System.setProperty("portal.base.url", server.baseUrl());
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.solvonix.theconnectplus.firebaseinitprovider");
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity top = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Intents without a component, such as an ACTION_VIEW for a web address, are skipped
            // here, while a device would resolve them to another app.
            if (next != null && next.getComponent() != null) {
                top = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class), next).setup().get();
            }
        }
        System.out.println("== foreground activity: " + top.getClass().getName());
        System.out.println("== window texts:");
        printTexts(top.getWindow().getDecorView());
        View screen = top.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(screen.getWidth(), 1), Math.max(screen.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                System.out.println("== dialog texts:");
                View view = dialog.getWindow().getDecorView();
                printTexts(view);
                canvas.save();
                // Each showing dialog is drawn centred on the screen image, not where the window
                // manager would place it.
                canvas.translate((bitmap.getWidth() - view.getWidth()) / 2f, (bitmap.getHeight() - view.getHeight()) / 2f);
                view.draw(canvas);
                canvas.restore();
            }
        }
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== saved target/screen.png (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
