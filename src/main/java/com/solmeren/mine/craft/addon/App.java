/*
 * Builds one Retrofit client for the server's Api when the process starts and hands it out through
 * a static getter. getApi returns null if it is called before onCreate has run.
 */
package com.solmeren.mine.craft.addon;

import android.app.Application;

import androidx.core.content.ContextCompat;

import com.solmeren.mine.craft.addon.api.Api;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class App extends Application {

    private static Api api;

    @Override
    public void onCreate() {
        super.onCreate();
        // Callbacks run on the main thread, as the activities expect.
        api = new Retrofit.Builder()
                .baseUrl(getString(R.string.server_url))
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(ContextCompat.getMainExecutor(this))
                .build()
                .create(Api.class);
    }

    public static Api getApi() {
        return api;
    }
}
