/*
 * Logs a user out on the server in the background, then hands the user and the outcome to
 * mLogOutListener. doLogOut runs a local AsyncTask that sends a GET to the logout path with the
 * user's key as the token. It maps the HTTP success flag to SUCCESS or FAILURE, and an IOException
 * also gives FAILURE.
 */
package com.solvonix.theconnectplus.view.http;

import android.os.AsyncTask;
import android.util.Log;

import com.squareup.okhttp.Response;
import com.solvonix.theconnectplus.model.ResponseType;
import com.solvonix.theconnectplus.model.User;
import com.solvonix.theconnectplus.model.listener.LogOutListener;
import com.solvonix.theconnectplus.util.Util;
import com.solvonix.theconnectplus.util.http.MasterIdClient;

import java.io.IOException;

public class LogOutHttpService {

    public LogOutListener mLogOutListener;
    private static final String TAG = LogOutHttpService.class.getSimpleName();

    public void doLogOut(final User user) {
        try {
            class DoLogOutAsync extends AsyncTask<User, Void, ResponseType> {

                @Override
                protected ResponseType doInBackground(User... params) {

                    ResponseType responseType;
                    Response response;
                    try {

                        // A null argument is replaced by the current active user only inside the
                        // params array. onPostExecute still passes the original user, which may be
                        // null, to the listener.
                        if (params[0] == null)
                            params[0] = Util.getCurrentActiveUser();

                        response = MasterIdClient.get("logout?token=" + params[0].getKey());

                        // The body is read before the status check, but only for logging; the
                        // result depends on the HTTP code alone.
                        String jsonData = response.body().string();
                        Log.v(TAG, "logout success: " + jsonData);

                        if (response.isSuccessful()) {
                            responseType = ResponseType.SUCCESS;
                        } else {
                            responseType = ResponseType.FAILURE;
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                        responseType = ResponseType.FAILURE;
                    }

                    return responseType;
                }

                @Override
                protected void onPostExecute(ResponseType responseType) {
                    super.onPostExecute(responseType);
                    // The listener must be set before the task finishes, because it is called
                    // without a null check.
                    mLogOutListener.setLogOutStatus(user, responseType);
                }
            }

            new DoLogOutAsync().execute(user);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
