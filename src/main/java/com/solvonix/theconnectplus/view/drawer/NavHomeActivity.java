/*
 * Hosts a navigation drawer and a fragment container, and can open a notification's web page
 * straight away on launch. onCreate binds views first. If the launching intent carries a
 * notification type, it builds a notification from the URL and title extras and shows a web view
 * fragment for it. It then sets up the toolbar and drawer and, when online, passes the current
 * Firebase token to the messaging setup. Other screens swap the container through openFragment or
 * openNoHistoryFragment, change the toolbar title with setTitle and show a spinner with
 * showProgressDialog; drawer item selection is received but ignored.
 */
package com.solvonix.theconnectplus.view.drawer;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.firebase.iid.FirebaseInstanceId;
import com.solvonix.theconnectplus.R;
import com.solvonix.theconnectplus.model.GcmNotification;
import com.solvonix.theconnectplus.util.Util;
import com.solvonix.theconnectplus.util.fcm.FCMUtil;
import com.solvonix.theconnectplus.view.home.WebViewFragment;

public class NavHomeActivity extends AppCompatActivity implements NavigationDrawerCallbacks {
  private static final String TAG = "NavHomeActivity";
  private NavigationDrawerFragment mNavigationDrawerFragment;
  private Toolbar mToolbar;
  private DrawerLayout mDrawerLayout;
  private TextView mActionBarTitleTextView;
  private SweetAlertDialog mProgressDialog;

  /**
   * These are filled only from intent extras in onCreate and stay null when the intent has no
   * notification type.
   */
  private String gcmUrl;
  String gcmNotificationTitle;
  String gcmUserId;

  @BindView(R.id.rootLinearLayout)
  public RelativeLayout rootLinearLayout;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.home_activity);
    // Binding has to follow setContentView so that rootLinearLayout exists when the drawer setup
    // below receives it.
    ButterKnife.bind(this);

    if (getIntent().getStringExtra("notification_type") != null) {
       gcmUrl = getIntent().getStringExtra("gemUrl");
       gcmNotificationTitle = getIntent().getStringExtra("notification_title");

      GcmNotification notification = new GcmNotification(gcmUrl, gcmNotificationTitle);
      String gcmType = getIntent().getStringExtra("notification_type");
      // gcmType cannot be null here because of the check above. A type that matches no case opens
      // nothing. For example, a "private" type without a gemUrl extra leaves the container
      // unchanged.
      switch (gcmType) {
        case "viewhistory":
          // The fragment is opened without a back-stack entry, so pressing Back does not undo it.
          openNoHistoryFragment(WebViewFragment.newInstance(notification));
          break;
        case "private":
          if (getIntent().getStringExtra("gemUrl") != null) {
            openNoHistoryFragment(WebViewFragment.newInstance(notification));
          }
          break;
        case "fee":
          openNoHistoryFragment(WebViewFragment.newInstance(notification));
          break;
      }


    }
    mToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
    mActionBarTitleTextView = (TextView) mToolbar.findViewById(R.id.action_bar_title);
    mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer);

      setSupportActionBar(mToolbar);
    // getSupportActionBar is non-null because setSupportActionBar was just called. The built-in
    // title is hidden because the toolbar's own action_bar_title view shows the title.
    getSupportActionBar().setDisplayShowHomeEnabled(true);
    getSupportActionBar().setDisplayShowTitleEnabled(false);

    mNavigationDrawerFragment = (NavigationDrawerFragment)
        getSupportFragmentManager().findFragmentById(R.id.fragment_drawer);
    mNavigationDrawerFragment.setup(R.id.fragment_drawer, mDrawerLayout, mToolbar,rootLinearLayout);
    // The drawer starts closed on the left edge, whatever state the layout had.
    mDrawerLayout.closeDrawer(Gravity.LEFT);

    // Token setup runs only when Util.checkInternet returns true; otherwise it is skipped for this
    // launch.
    if(Util.checkInternet(NavHomeActivity.this)) {
      String refreshedToken = FirebaseInstanceId.getInstance().getToken();
      Log.d("Firebase", "FirebaseToken received");
      FCMUtil.setUpFcm(refreshedToken);
    }

  }

  /**
   * A String argument selects this overload rather than Activity.setTitle, and the text goes to
   * the custom toolbar view. It works only after onCreate has set mActionBarTitleTextView.
   */
  public void setTitle(String titleName){
    mActionBarTitleTextView.setText(titleName);
  }

  @Override
  public void onNavigationDrawerItemSelected(int position, NavigationItem item) {
  }


  /**
   * This replaces the container without a back-stack entry. commitAllowingStateLoss does not throw
   * after the state has been saved, but the change can be lost if the activity is recreated.
   */
  public void openNoHistoryFragment(Fragment fragment){
    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

    transaction.replace(R.id.container, fragment);
    transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
    transaction.commitAllowingStateLoss();
  }

  /**
   * Same as openNoHistoryFragment but recorded on the back stack, so Back returns to the previous
   * fragment.
   */
  public void openFragment(Fragment fragment){
    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

    transaction.replace(R.id.container, fragment);
    transaction.addToBackStack(null);
    transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
    transaction.commitAllowingStateLoss();
  }

  /**
   * Each call builds a new dialog and overwrites mProgressDialog. A null or empty message becomes
   * "Sending...", the dialog can be cancelled with Back, and any exception is printed and
   * swallowed, so a failure shows no dialog.
   */
  public void showProgressDialog(String message) {
    try {
      // A dialog needs a window token, so it is built on the activity itself
      mProgressDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
      mProgressDialog.getProgressHelper().setBarColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
      if (TextUtils.isEmpty(message))
        message = "Sending...";
      mProgressDialog.setTitleText(message);
      mProgressDialog.setCancelable(true);
      mProgressDialog.show();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
