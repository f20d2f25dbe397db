/*
 * Creates a named folder on the server in the background and reports the result on the main
 * thread. createFolder starts an AsyncTask whose doInBackground sends the title and token as JSON
 * to the folder-add path through MasterIdClient and reads the status field of the reply.
 * onPostExecute then calls mFolderHttpListener: the failure method gets a message, and the success
 * method gets the folder name. The listener must be set before the task finishes.
 */
package com.solvonix.theconnectplus.view.http;

import android.os.AsyncTask;
import android.util.Log;

import com.squareup.okhttp.Response;
import com.solvonix.theconnectplus.model.ResponseType;
import com.solvonix.theconnectplus.model.listener.FolderHttpListener;
import com.solvonix.theconnectplus.util.http.MasterIdClient;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class FolderHttpService {

    public FolderHttpListener mFolderHttpListener;
    private static final String TAG = FolderHttpService.class.getSimpleName();

    public void createFolder(final String folderName, final String token) {
        try {
            new AsyncTask<Void, Void, ResponseType>() {

                /**
                 * Each task has its own result and message. A JSON or IO exception leaves this
                 * failure with the general message.
                 */
                private ResponseType responseType = ResponseType.FAILURE;
                // Default message, reported when the HTTP call fails, an exception is thrown, or
                // the reply has no readable reason.
                private String errorMessage = "folder cannot be created.";

                @Override
                protected ResponseType doInBackground(Void... params) {

                    try {
                        JSONObject obj = new JSONObject();
                        obj.put("title", folderName);
                        obj.put("token", token);

                        Log.v(TAG, "title: " + folderName);
                        Response response = MasterIdClient.post("folder-add", obj.toString());

                        if (response.isSuccessful()) {
                            Log.v(TAG, "success response");

                            String jsonData = response.body().string();
                            Log.v(TAG, "JSon Response: " + jsonData);

                            JSONObject responseObject = new JSONObject(jsonData);
                            String status = responseObject.getString("status");
                            Log.v(TAG, "folder status: " + status);

                            // The status comparison ignores case, so "SUCCESS" and "success" both
                            // count.
                            if (status.equalsIgnoreCase("success")) {
                                responseType = ResponseType.SUCCESS;
                            } else {
                                // The reason is read from the "resaon" key. If that key is absent,
                                // getString throws before the assignment, so the default message
                                // stays and the catch leaves the result FAILURE.
                                errorMessage = responseObject.getString("resaon");
                                responseType = ResponseType.FAILURE;
                            }

                        } else {
                            Log.v(TAG, "failure response");
                            // A non-2xx HTTP code resets the message to the default one.
                            errorMessage = "folder cannot be created.";
                            responseType = ResponseType.FAILURE;
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Returns the field rather than a local, so any exception above still yields
                    // FAILURE.
                    return responseType;
                }

                @Override
                protected void onPostExecute(ResponseType responseType) {
                    super.onPostExecute(responseType);

                    // Exceptions thrown by the listener, including a null listener, are caught and
                    // printed instead of crashing the main thread.
                    try {
                        if (responseType == ResponseType.FAILURE) {
                            Log.v(TAG, "reason: " + errorMessage);
                            mFolderHttpListener.setFolderCreateFailure(errorMessage);

                        } else if (responseType == ResponseType.SUCCESS) {
                            mFolderHttpListener.setFolderCreateSuccess(folderName);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
