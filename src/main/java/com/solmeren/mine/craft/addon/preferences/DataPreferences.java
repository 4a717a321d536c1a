/*
 * Stores the whole Data as one JSON string in private preferences and parses it again on every
 * getData, so each call returns a new object. With nothing stored, getData returns null.
 */
package com.solmeren.mine.craft.addon.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.solmeren.mine.craft.addon.model.Data;

/**
 * Keeps the server's data as JSON.
 */
public class DataPreferences {

    private static final String NAME = "data";

    public static void setServerData(Context context, Data data) {
        // apply writes to disk in the background, but a getData right after it already sees the
        // new value.
        getPreferences(context).edit().putString(NAME, new Gson().toJson(data)).apply();
    }

    public static Data getData(Context context) {
        return new Gson().fromJson(getPreferences(context).getString(NAME, null), Data.class);
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }
}
