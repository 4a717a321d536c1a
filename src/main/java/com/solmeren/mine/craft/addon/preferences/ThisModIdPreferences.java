package com.solmeren.mine.craft.addon.preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The id of the mod the user picked: its position in the stored list of mods.
 */
public class ThisModIdPreferences {

    private static final String NAME = "this_mod_id";

    public static int getThisModId(Context context) {
        // 0 when nothing is stored, which is the first mod.
        return getPreferences(context).getInt(NAME, 0);
    }

    public static void setThisModId(Context context, int id) {
        // Not checked against the list size; getThisMod throws for an id past the end.
        getPreferences(context).edit().putInt(NAME, id).apply();
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }
}
