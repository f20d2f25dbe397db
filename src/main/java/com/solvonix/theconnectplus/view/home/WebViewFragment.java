/*
 * Builds a fragment that loads one portal page in a JavaScript-enabled web view and titles the
 * hosting NavHomeActivity with the page's name. Menu and submenu entries get the active user's
 * token appended before the url goes into the arguments. Notification urls go in unchanged.
 * onCreateView only reads the two arguments back. RemarksFragment and TabViewFragment also reuse
 * appendToken or the menu factory.
 */
package com.solvonix.theconnectplus.view.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebViewClient;

import com.solvonix.theconnectplus.R;
import com.solvonix.theconnectplus.model.GcmNotification;
import com.solvonix.theconnectplus.model.MainMenu;
import com.solvonix.theconnectplus.model.SubMenu;
import com.solvonix.theconnectplus.util.Util;
import com.solvonix.theconnectplus.view.MasterFragment;
import com.solvonix.theconnectplus.view.VideoEnabledWebView;
import com.solvonix.theconnectplus.view.drawer.NavHomeActivity;

/**
 * Shows one page of the portal and sets the toolbar title to its name.
 */
public class WebViewFragment extends MasterFragment {

    /**
     * The url stored under ARG_URL is already final, token included, so onCreateView loads it
     * without changing it.
     */
    private static final String ARG_URL = "url";
    private static final String ARG_TITLE = "title";

    public static WebViewFragment newInstance(MainMenu menu) {
        return newInstance(appendToken(menu.getUrl()), menu.getName());
    }

    public static WebViewFragment newInstance(SubMenu menu) {
        return newInstance(appendToken(menu.getUrl()), menu.getName());
    }

    /**
     * The notification's url already carries its token.
     */
    public static WebViewFragment newInstance(GcmNotification notification) {
        return newInstance(notification.getUrl(), notification.getTitle());
    }

    /**
     * All three public factories end here; keeping url and title in the arguments rather than in
     * fields lets the framework recreate the fragment with the same page.
     */
    private static WebViewFragment newInstance(String url, String title) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        args.putString(ARG_TITLE, title);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Appends the active user's token: "&token=" when the url already holds "=", else "?token=".
     */
    public static String appendToken(String url) {
        // The key is read at call time, so a fragment carries the token of whichever user was
        // active when it was built.
        String token = Util.getCurrentActiveUser().getKey();
        // Example with key K: "list.php?id=3" contains "=" and becomes "list.php?id=3&token=K",
        // while "list.php" becomes "list.php?token=K".
        return url.contains("=") ? url + "&token=" + token : url + "?token=" + token;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_web_view, container, false);
        VideoEnabledWebView webView = (VideoEnabledWebView) view.findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // Setting any WebViewClient makes links load inside this web view instead of being handed
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getArguments().getString(ARG_URL));
        ((NavHomeActivity) getActivity()).setTitle(getArguments().getString(ARG_TITLE));
        return view;
    }
}
