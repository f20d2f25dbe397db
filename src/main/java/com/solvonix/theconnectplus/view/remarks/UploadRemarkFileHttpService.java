/*
 * Posts a remark as a multipart form to Constants.URL.UPLOAD_REMARK on an AsyncTask and reports
 * the outcome to uploadFileHttpListener. uploadFile returns at once. doInBackground builds and
 * runs the request and reads the JSON status, then onPostExecute, on the main thread, calls
 * setUploadFileSuccess with the file name or setUploadFileFailure with an error message. The
 * caller sets the listener before uploading, since the task reads it only when it finishes.
 */
package com.solvonix.theconnectplus.view.remarks;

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
import com.solvonix.theconnectplus.model.listener.UploadFileHttpListener;
import com.solvonix.theconnectplus.util.Constants;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadRemarkFileHttpService {

    private static final String TAG = UploadRemarkFileHttpService.class.getSimpleName();
    /**
     * Read in onPostExecute, not when uploadFile is called, so the listener in place when the task
     * ends is the one that gets called.
     */
    public UploadFileHttpListener uploadFileHttpListener;

    public void uploadFile(final String title, final String remarks,
                           final String token, final String filePath, final String fileName) {

        try {

            // Each call creates its own task with its own result fields, so concurrent uploads do
            // not share responseType or errorMessage.
            new AsyncTask<Void, Void, ResponseType>() {
                /**
                 * Written in doInBackground and read in onPostExecute, for this task alone. A JSON
                 * or IO error leaves this failure with the general message.
                 */
                private ResponseType responseType = ResponseType.FAILURE;
                private String errorMessage = "File cannot be uploaded.";

                @Override
                protected ResponseType doInBackground(Void... args) {
                    try {
                        OkHttpClient client = new OkHttpClient();

                        RequestBody requestBody = new MultipartBuilder()
                                .type(MultipartBuilder.FORM)
                                .addFormDataPart("title", title)
                                .addFormDataPart("remarks", remarks)
                                .addFormDataPart("token", token)
                                .addFormDataPart("file", fileName,
                                        RequestBody.create(MediaType.parse("file/*"), new File(filePath)))
                                .build();

                        Request request = new Request.Builder()
                                .url(Constants.URL.UPLOAD_REMARK)
                                .post(requestBody)
                                .build();

                        Response response = client.newCall(request).execute();
                        Log.v(TAG, "Response: " + response.message());

                        // A non-2xx HTTP status fails with the general message. A 2xx body must be
                        // JSON with a "status" field, where "success" in any letter case counts as
                        // success and any other value takes its message from the body.
                        if (response.isSuccessful()) {
                            String responseData = response.body().string();
                            Log.v(TAG, "JSon Response: " + responseData);

                            JSONObject jsonObject = new JSONObject(responseData);
                            String status = jsonObject.getString("status");

                            if (status.equalsIgnoreCase("success")) {
                                responseType = ResponseType.SUCCESS;
                            } else {
                                errorMessage = jsonObject.getString("resaon");
                                return responseType = ResponseType.FAILURE;
                            }
                        } else {
                            Log.v(TAG, "failure response");
                            errorMessage = "File cannot be uploaded.";
                            return responseType = ResponseType.FAILURE;
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return responseType;
                }

                @Override
                protected void onPostExecute(ResponseType responseType) {
                    super.onPostExecute(responseType);
                    try {
                        // Only the two enum values lead to a callback, and any exception the
                        // listener throws is caught and printed.
                        if (responseType == ResponseType.FAILURE) {
                            uploadFileHttpListener.setUploadFileFailure(errorMessage);
                        } else if (responseType == ResponseType.SUCCESS) {
                            uploadFileHttpListener.setUploadFileSuccess(fileName);
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
            }.execute();

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Returns every stored User row through an ActiveAndroid Select.
     */
    public static List<com.solvonix.theconnectplus.model.User> getAll() {
        return new Select()
                .from(com.solvonix.theconnectplus.model.User.class)
                .execute();
    }

}
