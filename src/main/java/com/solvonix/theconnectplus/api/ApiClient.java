/*
 * Builds the shared Retrofit lazily on the first getClient call and returns that same instance
 * afterwards. Every service created from it therefore shares the base URL, the Gson converter and
 * the main-thread callback executor.
 */
package com.solvonix.theconnectplus.api;

import android.os.Handler;
import android.os.Looper;

import com.solvonix.theconnectplus.util.Constants;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * One Retrofit on BASE_URL with the Gson converter; callbacks run on the main thread.
 */
public class ApiClient {

    private static Retrofit retrofit = null;

    public static Retrofit getClient() {
        if (retrofit == null) {
            // The handler on the main looper lets the executor post each callback there, so
            // onResponse and onFailure can touch views directly.
            final Handler handler = new Handler(Looper.getMainLooper());
            retrofit = new Retrofit.Builder()
                    .baseUrl(Constants.URL.BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Executor() {
                        @Override
                        public void execute(Runnable command) {
                            handler.post(command);
                        }
                    })
                    .build();
        }
        return retrofit;
    }
}
