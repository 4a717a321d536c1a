/*
 * Keeps the consent state in private preferences: whether the consent flow should show, and
 * whether ads may be personalised, which BaseActivity.initAds passes to the ad SDK. No method here
 * writes is_gdpr_show.
 */
package com.solmeren.mine.craft.addon.preferences;

import android.content.Context;
import android.content.SharedPreferences;

public class GdprPreferences {

    private static final String NAME = "gdpr";

    /**
     * True until something stores otherwise, so the consent flow runs on a first start.
     */
    public static boolean isGdprShow(Context context) {
        return getPreferences(context).getBoolean("is_gdpr_show", true);
    }

    public static boolean isPersonalize(Context context) {
        return getPreferences(context).getBoolean("is_personalize", false);
    }

    public static void setIsPersonalize(Context context, boolean isPersonalize) {
        getPreferences(context).edit().putBoolean("is_personalize", isPersonalize).apply();
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }
}
