package com.fenrinix.app.fragment;

import android.os.Handler;
import android.os.Looper;

import com.fenrinix.webapi.requestinterfaces.ApiUtils;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit client for NewAPIService's photos list, served by the app's server (setting fenrinix.server, as in ApiUtils).
 * Callbacks run on the main thread, where BroadcastFragment updates its views.
 */
public class NewAPIClient {

    private static final String BASE_URL = ApiUtils.LOCAL_SERVER != null ? ApiUtils.LOCAL_SERVER
            : "https://www.appserver.example/";
    private static Retrofit retrofit;

    public static Retrofit getClient() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build();
        }
        return retrofit;
    }
}
