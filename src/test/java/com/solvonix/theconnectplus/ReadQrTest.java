/*
 * Tests the Read QR menu. With camera permission granted, ScannerActivity shows a scanner view
 * and, once given a decoded result, replaces it with a web view of that code's page. Without
 * permission, the drawer asks for it, and the answer decides whether the scanner starts. The test
 * answers the request by handing a result back to the activity the way Android returns it.
 */
package com.solvonix.theconnectplus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.solvonix.theconnectplus.util.Constants;
import com.solvonix.theconnectplus.view.VideoEnabledWebView;
import com.solvonix.theconnectplus.view.drawer.NavHomeActivity;
import com.solvonix.theconnectplus.view.qrdecoder.ScannerActivity;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ReadQrTest extends AppTestCase {

    /**
     * The names and results extras of Android's permission request intent.
     */
    private static final String NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
    private static final String RESULTS = "android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS";

    @Test
    public void scannedCodeOpensItsPublicPage() {
        NavHomeActivity home = home("ram@school.edu", "ram123");
        // Granting the permission up front means no request screen comes first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);

        HomeTest.click(home, "Read QR");
        ScannerActivity scanner = nextActivity(ScannerActivity.class);
        assertTrue(content(scanner) instanceof ZXingScannerView);
        // handleResult is called directly with decoded text, without camera frames.
        scanner.handleResult(new Result("U101", null, null, BarcodeFormat.QR_CODE));
        assertTrue(content(scanner) instanceof VideoEnabledWebView);
        // The page URL is the constant followed by the scanned text.
        assertEquals(Constants.URL.QRCODE_SCANNED_WEBVIEW_URL + "U101",
                shadowOf((WebView) content(scanner)).getLastLoadedUrl());
    }

    @Test
    public void cameraPermissionIsAskedAndItsAnswerReachesTheDrawer() {
        NavHomeActivity home = home("ram@school.edu", "ram123");

        HomeTest.click(home, "Read QR");
        // A denied answer shows a toast and starts no scanner.
        answer(home, PackageManager.PERMISSION_DENIED);
        assertEquals("Request permission denied for camera.", ShadowToast.getTextOfLatestToast());
        assertFalse(scannerStarted());

        HomeTest.click(home, "Profile");
        HomeTest.click(home, "Read QR");
        answer(home, PackageManager.PERMISSION_GRANTED);
        assertTrue(scannerStarted());
    }

    /**
     * Answers the permission screen that the app started, as Android hands the answer back to the
     * activity.
     */
    private static void answer(NavHomeActivity home, int grant) {
        // The permission request shows up as a started activity, checked for its action and for
        // asking only for the camera.
        Intent ask = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", ask.getAction());
        String[] names = ask.getStringArrayExtra(NAMES);
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, names);
        // The result carries the asked names and one grant value, in the form the activity reads
        // on return.
        shadowOf(home).receiveResult(ask, Activity.RESULT_OK,
                new Intent().putExtra(NAMES, names).putExtra(RESULTS, new int[]{grant}));
        HomeTest.idle();
    }

    private static boolean scannerStarted() {
        Intent started;
        // Drains the started intents and returns true once one is for ScannerActivity.
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (started.getComponent() != null && started.getComponent().getClassName().equals(ScannerActivity.class.getName())) {
                return true;
            }
        }
        return false;
    }

    private static View content(ScannerActivity scanner) {
        // The first child of the content root is the view the activity shows.
        return ((ViewGroup) scanner.findViewById(android.R.id.content)).getChildAt(0);
    }
}
