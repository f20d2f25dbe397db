/*
 * Registers the device's messaging id with the server for the current active user. The network
 * call runs on an AsyncTask, so setUpFcm returns at once. When there is no active user nothing is
 * sent. A successful response sets the preference "prefs_gcm_reg_status" to true. JSON and IO
 * errors are printed and swallowed, and failed responses are only logged, so in those cases the
 * preference keeps its earlier value.
 */
package com.solvonix.theconnectplus.util.fcm;

import android.os.AsyncTask;
import android.util.Log;

import com.squareup.okhttp.Response;
import com.solvonix.theconnectplus.model.User;
import com.solvonix.theconnectplus.util.Util;
import com.solvonix.theconnectplus.util.http.MasterIdClient;
import com.solvonix.theconnectplus.util.prefs.Prefs;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class FCMUtil {
    private static final String TAG = FCMUtil.class.getSimpleName();
    private static final String PROJECT_NUMBER = "YOUR_PROJECT_NUMBER";

    /**
     * Any errors from this call come out only in the log and never reach the caller.
     */
    public static void setUpFcm(final String registrationId) {
        try {
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {

                    try {
                        // The request is skipped entirely when no active user is found.
                        User user = Util.getCurrentActiveUser();

                        if (user != null) {
                            // The body has the form {"device_id": registrationId, "token": the
                            // user's key}.
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("device_id", registrationId);
                            jsonObject.put("token", user.getKey());

                            Log.v(TAG, "gcm post");

                            // This is a blocking call, which is why it sits inside doInBackground.
                            Response response = MasterIdClient.post("user-device-id", jsonObject.toString());
                            if (response.isSuccessful()) {
                                // Reads the whole response body, which is used only for logging.
                                String responseString = response.body().string();
                                Log.v(TAG, "gcm post success: " + responseString);

                                // This is the only place the registration flag is set, and it is
                                // set only after a successful response.
                                Prefs.putBoolean("prefs_gcm_reg_status", true);
                            } else {
                                Log.v(TAG, "gcm post failure");
                                if (response != null && response.body() != null) {
                                    Log.v(TAG, "gcm post failure code: " + response.code() + " message: " + response.body().toString());
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            }.execute();
        } catch (Exception e) {
            // Catches failures in creating or starting the task itself, not errors inside
            // doInBackground.
            e.printStackTrace();
        }
    }
}
