/*
 * Uploads one local file to the server as a multipart form in the background and reports the
 * outcome on the main thread. uploadFile starts an AsyncTask that builds its own OkHttpClient and
 * sends the folder title, token, file contents and file name to the upload URL from Constants. It
 * then reads the status field of the JSON reply. onPostExecute calls uploadFileHttpListener: the
 * failure method gets a message, and the success method gets the file name. getAll is a separate
 * static query that returns every stored User.
 */
package com.solvonix.theconnectplus.view.http;

import android.os.AsyncTask;
import android.util.Log;

import com.activeandroid.query.Select;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.solvonix.theconnectplus.model.ResponseType;
import com.solvonix.theconnectplus.model.User;
import com.solvonix.theconnectplus.model.listener.UploadFileHttpListener;
import com.solvonix.theconnectplus.util.Constants;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadFileHttpService {

    /**
     * Must be set before the task finishes; its calls are wrapped in a catch, so a missing
     * listener is only printed.
     */
    public UploadFileHttpListener uploadFileHttpListener;
    private static final String TAG = UploadFileHttpService.class.getSimpleName();

    public void uploadFile(final String folderName, final String token, final String filePath, final String fileName) {
        try {
            new AsyncTask<Void, Void, ResponseType>() {
                // A JSON or IO exception leaves this failure with the general message.
                private ResponseType responseType = ResponseType.FAILURE;
                // Default message, reported when the HTTP call fails, an exception is thrown, or
                // the reply has no readable reason.
                private String errorMessage = "File cannot be uploaded.";

                @Override
                protected ResponseType doInBackground(Void... params) {
                    try {

                        // A new client is built for each upload, so no settings or connections are
                        // shared with MasterIdClient.
                        OkHttpClient client = new OkHttpClient();

                        // fileName is sent both as the part's filename and as the "file_name" field.
                        RequestBody requestBody = new MultipartBuilder()
                                .type(MultipartBuilder.FORM)
                                .addFormDataPart("title", folderName)
                                .addFormDataPart("token", token)
                                .addFormDataPart("file", fileName,
                                        RequestBody.create(MediaType.parse("file/*"), new File(filePath)))
                                .addFormDataPart("file_name", fileName)
                                .build();

                        // The full upload URL comes from Constants and is called directly, not
                        // through MasterIdClient.
                        Request request = new Request.Builder()
                                .url(Constants.URL.UPLOAD_FILE_COMPLETE_URL)
                                .post(requestBody)
                                .build();

                        // Runs synchronously on the background thread. A file that cannot be
                        // opened fails with an IOException, which leaves the default failure.
                        Response response = client.newCall(request).execute();

                        if (response.isSuccessful()) {
                            String jsonData = response.body().string();
                            Log.v(TAG, "JSon Response: " + jsonData);

                            JSONObject responseObject = new JSONObject(jsonData);
                            String status = responseObject.getString("status");

                            // The status comparison ignores case, so "SUCCESS" and "success" both
                            // count.
                            if (status.equalsIgnoreCase("success")) {
                                responseType = ResponseType.SUCCESS;
                            } else {
                                // The reason is read from the "resaon" key. If that key is absent,
                                // getString throws first, so the default message stays.
                                errorMessage = responseObject.getString("resaon");
                                responseType = ResponseType.FAILURE;
                            }

                        } else {
                            Log.v(TAG, "failure response");
                            errorMessage = "File cannot be uploaded.";
                            responseType = ResponseType.FAILURE;
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Returns the field, so an exception above still yields FAILURE with the
                    // current message.
                    return responseType;
                }

                @Override
                protected void onPostExecute(ResponseType responseType) {
                    super.onPostExecute(responseType);

                    try {
                        if (responseType == ResponseType.FAILURE) {
                            uploadFileHttpListener.setUploadFileFailure(errorMessage);

                        } else if (responseType == ResponseType.SUCCESS) {
                            // Success reports the file name that was sent, not a name taken from
                            // the server reply.
                            uploadFileHttpListener.setUploadFileSuccess(fileName);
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


    /**
     * Returns every stored User.
     */
    public static List<User> getAll() {
        // Queries every User row with no filter or order, using ActiveAndroid's Select.
        return new Select().from(User.class).execute();
    }

}
