/*
 * Loads a remarks page with the active user's token added to the url given in the "URL" argument.
 * On a load error it swaps the web view for the error text. ButterKnife fills the fields in
 * onCreateView, which runs before onViewCreated, so all set-up there can use them. Nothing shows
 * the web view again after an error.
 */
package com.solvonix.theconnectplus.view.remarks;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solvonix.theconnectplus.R;
import com.solvonix.theconnectplus.view.MasterFragment;
import com.solvonix.theconnectplus.view.VideoEnabledWebView;
import com.solvonix.theconnectplus.view.home.WebViewFragment;

/**
 * Shows the remarks page of the "URL" argument, or the error text when it cannot load. The
 * feedback button opens AddRemarksFragment.
 */
public class RemarksFragment extends MasterFragment {

    @BindView(R.id.about_web_view)
    VideoEnabledWebView mWebView;

    @BindView(R.id.errorTextView)
    TextView mErrorTextView;

    @BindView(R.id.feedback_btn)
    Button feedback_btn;

    @BindView(R.id.webview_layout)
    RelativeLayout webview_layout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_remarks, container, false);
        // Binding here fills every @BindView field; onViewCreated depends on this having run
        // first.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mWebView.getSettings().setJavaScriptEnabled(true);
        // The client is installed before loadUrl so that errors from the very first load reach the
        // override.
        mWebView.setWebViewClient(new WebViewClient() {
            // Since API 23 the newer overload forwards main-frame errors to this one.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Only visibility changes; the web view stays hidden for the rest of this view's
                // life.
                mWebView.setVisibility(View.GONE);
                mErrorTextView.setVisibility(View.VISIBLE);
            }
        });
        // The caller must have put a url under the "URL" key; appendToken then adds "?token=" or
        // "&token=" to it.
        mWebView.loadUrl(WebViewFragment.appendToken(getArguments().getString("URL")));

        feedback_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFragment(new AddRemarksFragment());
            }
        });
    }
}
