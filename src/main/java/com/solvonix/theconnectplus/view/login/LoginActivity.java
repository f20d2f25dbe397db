/*
 * Drives sign-in from a dialog that lists stored accounts. Pressing the login button, or picking
 * an account with a saved key, runs a background version check, then requests the menu and opens
 * the home screen. Picking an account without a key, or the add-account footer, opens a
 * credentials dialog whose fields are validated before login. LoginHttpService reports back
 * through setLoginSuccess, setLoginFailure, setMenuSuccess and setMenuFailure, and
 * LogOutHttpService reports through setLogOutStatus. The mIsFromLogin flag, shared between these
 * paths, decides whether a failed menu request still opens the home screen, and one progress
 * dialog field is reused by every network step.
 */
package com.solvonix.theconnectplus.view.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Email;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.squareup.okhttp.Response;
import com.solvonix.theconnectplus.ExpandableHeightListView;
import com.solvonix.theconnectplus.R;
import com.solvonix.theconnectplus.adapterrecyclerview.AccountListAdapter;
import com.solvonix.theconnectplus.model.LoginFailure;
import com.solvonix.theconnectplus.model.LoginStatusListener;
import com.solvonix.theconnectplus.model.MenuHttpListener;
import com.solvonix.theconnectplus.model.ResponseType;
import com.solvonix.theconnectplus.model.User;
import com.solvonix.theconnectplus.model.listener.LogOutListener;
import com.solvonix.theconnectplus.util.Constants;
import com.solvonix.theconnectplus.util.Util;
import com.solvonix.theconnectplus.util.http.MasterIdClient;
import com.solvonix.theconnectplus.view.drawer.NavHomeActivity;
import com.solvonix.theconnectplus.view.http.LogOutHttpService;
import com.solvonix.theconnectplus.view.http.LoginHttpService;

import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity implements Validator.ValidationListener, LoginStatusListener, MenuHttpListener, AccountListAdapter.UserClickListener, LogOutListener {

    private static final String TAG = LoginActivity.class.getSimpleName();
    /**
     * Delay in milliseconds before continuing when no store version was read; it is halved to 1000
     * when the version comparison throws.
     */
    private static final int SPLASH_TIME_OUT = 2000;
    private Context mContext;
    private Validator mValidator;
    private LoginHttpService loginHttpService;
    private SweetAlertDialog mProgressDialog;

    private AccountListAdapter adapter;
    private AccountListAdapter.UserClickListener userClickListener;


    /**
     * Account picker dialog; showLoggedUsers rebuilds it each time it is shown, and it is
     * dismissed before switching to login, logout or removal.
     */
    MaterialDialog loggedUserDialog;
    ExpandableHeightListView accountsList;
    View footerView;
    /**
     * Set to true only after the credentials dialog passes validation; afterVersionCheck resets
     * it, so a menu failure for an already stored account still opens the home screen.
     */
    private boolean mIsFromLogin;


    /**
     * Action codes compared in onUserClick: LOGINACTION selects an account, and any other value
     * removes it.
     */
    private int LOGINACTION = 0;
    private int DELETEACTION = 1;

    LinearLayout loginLayout;
    /**
     * Saripaar checks these two fields when mValidator.validate() runs. loginDialog reassigns them
     * to the views of each new dialog, so validation reads the dialog built most recently.
     */
    @Email(message = "please valid email format")
    @NotEmpty(message = "username cannot be empty")
    EditText dialogUsernameEditText;
    @NotEmpty(message = "password cannot be empty")
    EditText dialogPasswordEditText;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.login_activity);
        // Binding wires the loginButton click to loginButtonClick through
        // LoginActivity_ViewBinding.
        ButterKnife.bind(this);

        // Kept as a field so the adapter built in showLoggedUsers can report row clicks back to
        // this activity.
        userClickListener = this;
        mContext = this;
        mIsFromLogin = false;
        mValidator = new Validator(this);
        mValidator.setValidationListener(this);
        loginHttpService = new LoginHttpService(this);
        // Both listeners are set before any request, so the service can report login and menu
        // results to this activity.
        loginHttpService.mMenuHttpListener = this;
        loginHttpService.mLoginStatusListener = this;

        // Opens straight on the account picker; with no stored users the list has no header and
        // shows only the add-account footer.
        showLoggedUsers(User.getAll());
    }

    private void requestMenuForLoginUser() {
        loginHttpService.getMenuForLoginedUser();
    }

    @OnClick(R.id.loginButton)
    public void loginButtonClick() {
        if (Util.checkInternet(mContext)) {
            // The version check runs before any menu request; its onPostExecute leads either to
            // afterVersionCheck or to the update dialog.
            new VersionChecker().execute();
        } else {
            Util.internetErrorMessage(mContext);
        }
    }

    @Override
    public void onValidationSucceeded() {
        showProgressDialog("");
        // Marks this attempt as a fresh credential login, so setMenuFailure shows an error instead
        // of opening the home screen.
        mIsFromLogin = true;
        String username = dialogUsernameEditText.getText().toString();
        String password = dialogPasswordEditText.getText().toString();
        Log.d(TAG, username);
        loginHttpService.doLogin(username, password);
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        // Each failed rule is shown on its EditText through setError; errors on any other kind of
        // view fall back to a toast.
        for (ValidationError error : errors) {
            View view = error.getView();
            String message = error.getCollatedErrorMessage(this);
            // Display error messages
            if (view instanceof EditText) {
                ((EditText) view).setError(message);
            } else {
                Util.toast(mContext, message);
            }
        }
    }

    @Override
    public void setLoginSuccess() {
        // A successful login is not enough to leave this screen; the menu must load first, and
        // setMenuSuccess or setMenuFailure decides what happens next.
        requestMenuForLoginUser();
    }


    private void startHomeActivity() {
        Intent intent = new Intent(mContext, NavHomeActivity.class);
        // Clearing the task removes this activity from the back stack, so Back from the home
        // screen does not return here.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    public void setLoginFailure(LoginFailure loginFailure) {
        dismissDialog();
        // A null failure stands for a transport error and gets the generic connection message
        // instead of a server status and reason.
        if (loginFailure != null) {
            new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText(loginFailure.getStatus())
                    .setContentText(loginFailure.getReason())
                    .setConfirmText("Ok")
                    .show();
        } else {
            new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("Oops!")
                    .setContentText("Due to connection problem, we are unable to complete request. Try again")
                    .setConfirmText("Ok")
                    .show();
        }
    }

    private void showProgressDialog(String title) {
        try {
            mProgressDialog = new SweetAlertDialog(mContext, SweetAlertDialog.PROGRESS_TYPE);
            mProgressDialog.getProgressHelper().setBarColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
            // An empty title becomes "Sending...", which is what onValidationSucceeded gets by
            // passing "".
            title = TextUtils.isEmpty(title) ? "Sending..." : title;
            mProgressDialog.setTitleText(title);
            mProgressDialog.setCancelable(true);
            mProgressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when no progress dialog was created or it is already hidden.
     */
    private void dismissDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void setMenuSuccess() {
        dismissDialog();
        startHomeActivity();
    }

    @Override
    public void setMenuFailure() {
        dismissDialog();
        // For a stored account (mIsFromLogin false) the home screen opens even without a fresh
        // menu; only a new credential login is stopped with an error.
        if (!mIsFromLogin) {
            startHomeActivity();
        } else {
            new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("Oops!")
                    .setContentText("Due to connection problem, we are unable to complete request. Try again")
                    .setConfirmText("Ok")
                    .show();
        }

    }


    @Override
    public void onUserClick(int pos, User user, int action) {
        if (action == LOGINACTION) {
            // An account with a blank key has no stored session, so its email is prefilled in the
            // credentials dialog. Otherwise the account is passed to Util.updateAllUser and the
            // version check then requests its menu.
            if (user.getKey().trim().isEmpty()) {
                loggedUserDialog.dismiss();
                loginDialog(user.getEmail());
            } else {
                Util.updateAllUser(user);
                loggedUserDialog.dismiss();
                new VersionChecker().execute();
            }
        } else {
            deletingUserFully(user);
        }
    }

    @Override
    public void setLogOutStatus(User user, ResponseType responseType) {
        // Only a successful logout removes the account's stored data and rebuilds the picker; on
        // failure the picker stays open and a toast asks the user to retry.
        if (responseType == ResponseType.SUCCESS) {
            loggedUserDialog.dismiss();
            deleteUserRelatedData(user);
            dismissDialog();
        } else {
            dismissDialog();
            Util.toast(mContext, "Cannot complete your request. Try again");
        }

    }

    /**
     * Turns a dotted version into one number by splitting at the last dot and treating each part
     * as a base-100 digit: "1.2.3" gives (1*100+2)*100+3 = 10203. A part that is not a plain
     * integer makes Long.valueOf throw NumberFormatException, which onPostExecute catches.
     */
    private long value(String string) {
        string = string.trim();
        if (string.contains(".")) {
            final int index = string.lastIndexOf(".");
            return value(string.substring(0, index)) * 100
                    + value(string.substring(index + 1));
        } else {
            return Long.valueOf(string);
        }
    }


    /**
     * The dialog cannot be cancelled, so the user must choose. "update" opens the store page
     * without continuing the login flow, and "skip" continues with afterVersionCheck.
     */
    private void showUpdateDialogue(String message) {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(
                new ContextThemeWrapper(this, R.style.AppCompatAlertDialogStyle));
        builder1.setTitle(Html.fromHtml("<b>New Version Available!</b>"));
        builder1.setMessage(Html.fromHtml(message));
        builder1.setPositiveButton("update",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.solvonix.theconnectplus"));
                        startActivity(intent);
                    }
                });
        builder1.setNegativeButton("skip",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        afterVersionCheck();
                    }
                });
        AlertDialog alert11 = builder1.create();
        alert11.setCancelable(false);
        alert11.show();
    }

    /**
     * Fetches the published version off the main thread and compares it with the installed one in
     * onPostExecute; "0.0.0" means no version could be read.
     */
    public class VersionChecker extends AsyncTask<String, String, String> {
        /**
         * Stays "0.0.0" when there is no connection, the response is unsuccessful or an
         * IOException occurs.
         */
        String newVersion = "0.0.0";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog("Checking....");
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                if (Util.checkInternet(LoginActivity.this)) {
                    String url = Constants.URL.UPDATE_URL;
                    Response response = MasterIdClient.getGeneral(url);
                    if (response.isSuccessful()) {
                        String responseValue = response.body().string();
                        Log.d(TAG, "update version: " + responseValue);
                        newVersion = parseUpdateJson(responseValue);
                    } else
                        Log.d(TAG, "update version: Response Unsuccessful");
                } else {
                    Log.d(TAG, "update version: No internet");
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            return newVersion;
        }

        @Override
        protected void onPostExecute(String storeVersion) {
            super.onPostExecute(storeVersion);
            try {
                // With no store version, the flow waits SPLASH_TIME_OUT and then continues the
                // same way as for an up-to-date install.
                if (storeVersion.equals("0.0.0")) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            afterVersionCheck();
                        }
                    }, SPLASH_TIME_OUT);
                } else {
                    String installedVersion = getApplicationContext().getPackageManager().getPackageInfo("com.solvonix.theconnectplus", 0).versionName;
                    // Equal or newer installed versions continue, and only an older one shows the
                    // update dialog. Example: installed "1.2" (102) against store "1.3" (103) asks
                    // for an update.
                    if (value(installedVersion) == value(storeVersion)) {
                        afterVersionCheck();
                    } else if (value(installedVersion) < value(storeVersion)) {
                        showUpdateDialogue("There is a new version of <b>The Connect Plus TCP</b> available on Android Play Store. Please update your application.");
                    } else {
                        afterVersionCheck();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(mContext, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        afterVersionCheck();
                    }
                }, SPLASH_TIME_OUT / 2);
            }
        }

    }


    /**
     * Expects a JSON array whose first object has a "version" string; malformed JSON, an empty
     * array or a missing key all yield "0.0.0".
     */
    public String parseUpdateJson(String responseValue) {
        String updatePlay = "0.0.0";
        try {
            JSONArray jsonArray = new JSONArray(responseValue);
            JSONObject jsonUpdate = jsonArray.getJSONObject(0);
            updatePlay = jsonUpdate.getString("version");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return updatePlay;
    }


    /**
     * With a connection, clears mIsFromLogin and requests the menu; when exactly one account is
     * stored, it is first marked as the current active one and saved. Without a connection it
     * hides the spinner and opens the home screen directly.
     */
    public void afterVersionCheck() {
        if (Util.checkInternet(mContext)) {
            mIsFromLogin = false;
            if (User.getAll().size() == 1) {
                User onlyUser = User.getAll().get(0);
                onlyUser.setCurrent_active(true);
                onlyUser.save();
            }
            requestMenuForLoginUser();
        } else {
            dismissDialog();
            startHomeActivity();
        }
    }


    /**
     * Builds a new non-cancelable picker on each call. It has a header row only when accounts
     * exist, plus an add-account footer that opens an empty credentials dialog.
     */
    private void showLoggedUsers(List<User> allUsers) {
        loggedUserDialog = new MaterialDialog.Builder(this)
                .titleGravity(GravityEnum.CENTER)
                .title("The Connect Plus TCP")
                .titleColor(getResources().getColor(R.color.colorPrimary))
                .cancelable(false)
                .customView(R.layout.multipleaccountlogin, true)
                .build();
        // Everything below needs the custom layout's list; if the list is not found, no dialog is
        // shown.
        accountsList = (ExpandableHeightListView) loggedUserDialog.findViewById(R.id.account_list);
        if (accountsList != null) {
            if (allUsers.size() > 0) {
                LayoutInflater layoutInflater
                        = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View headerView = layoutInflater.inflate(R.layout.add_account_header, null, false);
                accountsList.addHeaderView(headerView);
            }

            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            footerView = inflater.inflate(R.layout.add_account_footer, null, false);
            accountsList.addFooterView(footerView);
            accountsList.setExpanded(true);

            adapter = new AccountListAdapter(allUsers, mContext, userClickListener);
            accountsList.setAdapter(adapter);
            loggedUserDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Back in the picker closes the whole activity rather than just the dialog.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        finish();
                        return true;
                    } else {
                        return false; // pass on to be processed as normal
                    }
                }
            });
            loggedUserDialog.show();

            footerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loggedUserDialog.dismiss();
                    loginDialog("");
                }
            });

            // With exactly four stored accounts the add-account footer is hidden, so no further
            // account can be added from this dialog.
            if (allUsers.size() == 4) {
                footerView.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Credentials dialog, prefilled with the username when it is not blank. Cancel or Back returns
     * to a freshly built account picker, and the login button runs mValidator, whose success
     * callback reads the fields assigned here.
     */
    private void loginDialog(String username) {
        final MaterialDialog loginDialog = new MaterialDialog.Builder(this)
                .cancelable(false)
                .customView(R.layout.dialog_login, false).build();
        // A transparent background and zero dim leave only the custom layout visible.
        loginDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        loginDialog.getWindow().setDimAmount(0);
        ImageView cancelView = (ImageView) loginDialog.findViewById(R.id.cancelLogin);
        Button loginButton = (Button) loginDialog.findViewById(R.id.dialogloginButton);
        loginLayout = (LinearLayout) loginDialog.findViewById(R.id.loginLayout);
        dialogUsernameEditText = (EditText) loginDialog.findViewById(R.id.usernameEditText);
        dialogPasswordEditText = (EditText) loginDialog.findViewById(R.id.passwordEditText);
        // Blank or whitespace-only names, such as the "" passed by the footer, leave the field
        // empty.
        if (!username.trim().isEmpty()) {
            dialogUsernameEditText.setText(username);
        }
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginDialog.dismiss();
                List<User> users = User.getAll();
                showLoggedUsers(users);
            }
        });
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Util.checkInternet(mContext)) {
                    mValidator.validate();
                } else {
                    Util.internetErrorMessage(mContext);
                }
            }
        });
        loginDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    loginDialog.dismiss();
                    List<User> users = User.getAll();
                    showLoggedUsers(users);
                    return true;
                } else {
                    return false; // pass on to be processed as normal
                }
            }
        });
        loginDialog.show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here avoids leaking the dialog window when the activity is destroyed with the
        // spinner still showing.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        if (mProgressDialog != null) {
            mProgressDialog = null;
        }
    }

    /**
     * Asks for confirmation first. An account with a blank key has no session, so its data is
     * removed locally at once; any other account is logged out through LogOutHttpService and
     * removed later in setLogOutStatus.
     */
    public void deletingUserFully(final User user) {
        new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("Oops!")
                .setContentText("Do you really want to remove " + user.getEmail() + " ?")
                .setConfirmText("Remove")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        if (user.getKey().trim().isEmpty()) {
                            loggedUserDialog.dismiss();
                            deleteUserRelatedData(user);
                        } else {
                            requestForLogOut(user);
                        }
                        sDialog.dismiss();
                    }
                })
                .setCancelText("Cancel")
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Matches stored accounts by email and clears the menus and details of the first match only,
     * then rebuilds the picker from what remains.
     */
    private void deleteUserRelatedData(User user) {
        for (User compareData : User.getAll()) {
            if (compareData.getEmail().equals(user.getEmail())) {
                Util.clearUserMenus(compareData);
                Util.clearUserDetails(compareData);
                break;
            }
        }
        showLoggedUsers(User.getAll());
    }

    /**
     * Needs a connection. The result arrives in setLogOutStatus, which dismisses the progress
     * dialog shown here.
     */
    private void requestForLogOut(User user) {
        if (Util.checkInternet(mContext)) {
            showProgressDialog("Logging out");
            LogOutHttpService logOutHttpService = new LogOutHttpService();
            logOutHttpService.mLogOutListener = LoginActivity.this;
            logOutHttpService.doLogOut(user);
        } else {
            Util.internetErrorMessage(mContext);
        }
    }
}
