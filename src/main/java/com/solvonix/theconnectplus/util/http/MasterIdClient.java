package com.solvonix.theconnectplus.util.http;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.solvonix.theconnectplus.util.Constants;

import java.io.IOException;

/**
 * Blocking calls to the portal server; get and post take a path relative to BASE_URL, getGeneral
 * a full address. Run them off the main thread.
 */
public class MasterIdClient {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final OkHttpClient client = new OkHttpClient();

    public static Response get(String path) throws IOException {
        return getGeneral(Constants.URL.BASE_URL + path);
    }

    public static Response post(String path, String jsonBody) throws IOException {
        Request request = new Request.Builder()
                .url(Constants.URL.BASE_URL + path)
                .post(RequestBody.create(JSON, jsonBody))
                .build();
        return client.newCall(request).execute();
    }

    public static Response getGeneral(String url) throws IOException {
        Request request = new Request.Builder().url(url).build();
        return client.newCall(request).execute();
    }
}
