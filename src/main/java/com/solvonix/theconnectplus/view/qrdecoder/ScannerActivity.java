/*
 * Shows a full-screen camera scanner and, once a code is decoded, replaces it with a web view.
 * That web view loads a fixed base url with the code's text appended. The camera runs only between
 * onResume and onPause, and the result handler is attached again on each resume.
 */
package com.solvonix.theconnectplus.view.qrdecoder;

import android.os.Bundle;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.Result;
import com.solvonix.theconnectplus.util.Constants;
import com.solvonix.theconnectplus.view.VideoEnabledWebView;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

/**
 * Shows the camera through the barcode scanner; a scanned code opens its public page in place of
 * the scanner.
 */
public class ScannerActivity extends AppCompatActivity implements ZXingScannerView.ResultHandler {

    private ZXingScannerView mScannerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mScannerView = new ZXingScannerView(this);
        setContentView(mScannerView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The handler is set before the camera starts, so a code decoded straight away has
        // somewhere to go.
        mScannerView.setResultHandler(this);
        mScannerView.startCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mScannerView.stopCamera();
    }

    @Override
    public void handleResult(Result result) {
        // The camera is stopped before the scanner view leaves the screen, so no further results
        // arrive once the page is shown.
        mScannerView.stopCamera();
        VideoEnabledWebView webView = new VideoEnabledWebView(this);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        // The scanned text is appended exactly as read, with no encoding.
        webView.loadUrl(Constants.URL.QRCODE_SCANNED_WEBVIEW_URL + result.getText());
    }
}
