/*
 * Shows a full-screen splash, compares the installed app version with a version fetched from a
 * remote endpoint, and then either goes to login or asks the user to update. onCreate starts
 * VersionChecker. Its onPreExecute shows a progress dialog, doInBackground fetches and parses the
 * JSON off the main thread, and onPostExecute compares the versions back on the main thread. The
 * dialog is kept in mProgressDialog so that every branch can dismiss it before calling goToToLogin
 * or showUpdateDialogue. Network failures, parse failures and comparison failures all end in login
 * after a short delay, so the user is never held on the splash.
 */
package com.solvonix.theconnectplus.view.splash;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.activeandroid.query.Select;
import com.squareup.okhttp.Response;
import com.solvonix.theconnectplus.R;
import com.solvonix.theconnectplus.model.User;
import com.solvonix.theconnectplus.util.Constants;
import com.solvonix.theconnectplus.util.Util;
import com.solvonix.theconnectplus.util.http.MasterIdClient;
import com.solvonix.theconnectplus.view.login.LoginActivity;

import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashScreenActivity extends Activity {

    private static final String TAG = SplashScreenActivity.class.getSimpleName();
    /**
     * Created in showProgressDialog. It stays null if creation fails there, which is why
     * dismissDialog checks for null.
     */
    private SweetAlertDialog mProgressDialog;
    /**
     * Delay in milliseconds before leaving the splash when no version could be fetched. The error
     * path in onPostExecute waits half of it, 1000 ms.
     */
    private static final int SPLASH_TIME_OUT = 2000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so these two calls have to stay
        // ahead of it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        // Only VersionChecker's callbacks or the update dialog move the user on from here.
        new VersionChecker().execute();
    }

    /**
     * Opens LoginActivity whether or not any User row is stored. It then finishes this activity so
     * that Back does not return to the splash.
     */
    private void goToToLogin() {
        List<User> user = SplashScreenActivity.getAll();
        if(user.size()==0){
            startActivity(new Intent(SplashScreenActivity.this, LoginActivity.class));
        }else{
            startActivity(new Intent(SplashScreenActivity.this, LoginActivity.class));
        }
        finish();
    }

    /**
     * The result string is the store version, or the default when nothing usable came back.
     */
    public class VersionChecker extends AsyncTask<String, String, String> {

        /**
         * Kept as the result when there is no internet, the response is unsuccessful or an
         * IOException occurs. parseUpdateJson returns the same text when parsing fails.
         * onPostExecute treats it as unknown and goes to login.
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
                if(Util.checkInternet(SplashScreenActivity.this)){
                    Response response = MasterIdClient.getGeneral(Constants.URL.UPDATE_URL);
                    if(response.isSuccessful()){
                        String strResponse = response.body().string();
                        Log.d(TAG, "update version: "+strResponse);
                        newVersion = parseUpdateJson(strResponse);
                    }else{
                        Log.d(TAG, "update version: Response Unsuccessful");
                    }
                }else{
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
                // The no-version path waits SPLASH_TIME_OUT, so the splash stays visible for 2
                // seconds before login.
                if(storeVersion == "0.0.0"){
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismissDialog();
                            goToToLogin();
                        }
                    }, SPLASH_TIME_OUT);
                }else{
                    // versionName of the installed package. A missing package, a null name or a
                    // part that is not a number throws, and the catch below turns that into a
                    // delayed login.
                    String currentVersion = getApplicationContext().getPackageManager().getPackageInfo("com.solvonix.theconnectplus", 0).versionName;
                    // Versions are compared as numbers from value(). For example, installed 1.2.3
                    // (10203) against store 1.2.4 (10204) shows the update dialog, while an equal
                    // or higher installed version goes straight to login.
                    if(value(currentVersion)== value(storeVersion)){
                        dismissDialog();
                        goToToLogin();
                    }else{
                        if(value(currentVersion) < value(storeVersion)){
                            dismissDialog();
                            showUpdateDialogue("There is a new version of <b>Acme Portal</b> available on Android Play Store. Please update your application.");
                        }else{
                            dismissDialog();
                            goToToLogin();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Waits 1000 ms, half of SPLASH_TIME_OUT, before going to login.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissDialog();
                        goToToLogin();
                    }
                }, SPLASH_TIME_OUT/2);
            }
        }
    }

    /**
     * Turns a dotted version into one number by weighting each part by 100, recursing on
     * everything before the last dot. For example, "1.2.3" gives value("1.2") * 100 + 3 = (1 * 100
     * + 2) * 100 + 3 = 10203. A part of 100 or more spills into the part before it, and a
     * non-numeric part throws NumberFormatException.
     */
    private long value(String str) {
        str=str.trim();
        if (str.contains( "." )){
            final int index = str.lastIndexOf( "." );
            return value( str.substring( 0, index ) ) * 100 + value( str.substring( index + 1 ) );
        }else {
            return Long.valueOf( str );
        }
    }

    private void showUpdateDialogue(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, com.solvonix.theconnectplus.R.style.AppCompatAlertDialogStyle));
        builder.setTitle(Html.fromHtml("<b>New Version Available!</b>"));
        builder.setMessage(Html.fromHtml(msg));
        // Opens the app's store listing through ACTION_VIEW.
        builder.setPositiveButton("update", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.solvonix.theconnectplus"));
                startActivity(viewIntent);
            }
        });
        builder.setNegativeButton("skip", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                goToToLogin();
            }
        });
        AlertDialog alert11 = builder.create();
        // Not cancelable, so the user must press update or skip. Only skip continues to login.
        alert11.setCancelable(false);
        alert11.show();
    }

    /**
     * Expects a JSON array whose first element is an object with a "version" key. A body that is
     * not an array, an empty array or a missing key raises JSONException, which leaves the "0.0.0"
     * default.
     */
    public String parseUpdateJson(String strResponse){
        String newVersion="0.0.0";
        try {
            JSONArray versionArray = new JSONArray(strResponse);

            JSONObject jsonVersion = versionArray.getJSONObject(0);
            newVersion = jsonVersion.getString("version");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return newVersion;
    }

    /**
     * A null or empty msg falls back to "Checking...". The dialog is cancelable, so the user can
     * close it while the background check keeps running.
     */
    private void showProgressDialog(String msg) {
        try {
            mProgressDialog = new SweetAlertDialog(SplashScreenActivity.this, SweetAlertDialog.PROGRESS_TYPE);
            mProgressDialog.getProgressHelper().setBarColor(ContextCompat.getColor(this, R.color.colorPrimary));
            mProgressDialog.getProgressHelper().setRimColor(Color.parseColor("#80ffffff"));
            msg = (TextUtils.isEmpty(msg)) ? "Checking..." : msg;
            mProgressDialog.setTitleText(msg);
            mProgressDialog.setCancelable(true);
            mProgressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dismisses only a dialog that exists and is showing, so calling this twice, or after creation
     * failed, does nothing.
     */
    private void dismissDialog() {
        if (mProgressDialog != null) {
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismissWithAnimation();
            }
        }
    }

    /**
     * Reads every stored User row through ActiveAndroid's query builder. goToToLogin calls it on
     * the main thread.
     */
    public static List<User> getAll(){
        return new Select()
                .from(User.class)
                .execute();
    }

}
