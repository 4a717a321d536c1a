/*
 * Shared base for the app's screens: it builds toolbars from a ToolbarState, wraps the ad SDK
 * calls and reads the chosen mod out of the stored server data. When an interstitial closes, the
 * tag given to the latest showInterstitial comes back through onInterstitialClose, which by
 * default reports an event through sendMetrica and which subclasses can override. initAds and
 * getThisMod expect DataPreferences to already hold data.
 */
package com.solmeren.mine.craft.addon.activity;

import android.content.Intent;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.appodeal.ads.Appodeal;
import com.solmeren.mine.craft.addon.R;
import com.solmeren.mine.craft.addon.enums.ToolbarState;
import com.solmeren.mine.craft.addon.helper.IntentHelper;
import com.solmeren.mine.craft.addon.model.Mod;
import com.solmeren.mine.craft.addon.preferences.DataPreferences;
import com.solmeren.mine.craft.addon.preferences.GdprPreferences;
import com.solmeren.mine.craft.addon.preferences.ThisModIdPreferences;

public class BaseActivity extends BaseAppmetricaActivity {

    /**
     * The tag of the last showInterstitial, handed to onInterstitialClose when that ad closes.
     */
    private String interstitialTag = "";

    /**
     * MAIN gets the app name, no back arrow and two always-shown actions: the guide, then the more
     * screen. GUIDE and MORE get their own titles and a back arrow.
     */
    public void initToolbar(Toolbar tb, ToolbarState state) {
        switch (state) {
            case MAIN:
                initToolbar(tb, getString(R.string.app_name), false);
                addAction(tb, R.string.toolbar_guide, () -> startActivity(GuideActivity.class));
                addAction(tb, R.string.toolbar_more, () -> IntentHelper.startMore(this));
                break;
            case GUIDE:
                initToolbar(tb, getString(R.string.activity_guide_title), true);
                break;
            case MORE:
                initToolbar(tb, getString(R.string.activity_more_title), true);
                break;
        }
    }

    /**
     * Returning true from the listener marks the click as handled.
     */
    private void addAction(Toolbar tb, int title, Runnable action) {
        tb.getMenu().add(title).setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS).setOnMenuItemClickListener(item -> {
            action.run();
            return true;
        });
    }

    public void initToolbar(Toolbar tb, String title, boolean isBack) {
        tb.setTitle(title);
        // Only with isBack does an arrow appear, and tapping it finishes this activity.
        if (isBack) {
            tb.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
            tb.setNavigationOnClickListener(view -> finish());
        }
    }

    public void initAds() {
        // With no data stored, getData yields null and this chain throws NullPointerException. The
        // last argument is the stored consent choice, which is false until something stores true.
        Appodeal.initialize(this, DataPreferences.getData(this).getConfig().getAppodeal().getKey(),
                Appodeal.INTERSTITIAL | Appodeal.BANNER_BOTTOM, GdprPreferences.isPersonalize(this));
    }

    public void initInterstitial() {
        Appodeal.setInterstitialCallbacks(() -> onInterstitialClose(interstitialTag));
    }

    public void showBanner() {
        Appodeal.show(this, Appodeal.BANNER_BOTTOM);
    }

    public void resumeBanner() {
        showBanner();
    }

    public boolean isInterstitialLoad() {
        return Appodeal.isLoaded(Appodeal.INTERSTITIAL);
    }

    /**
     * Registers the callbacks again, so the close reaches this screen.
     */
    public boolean showInterstitial(String tag) {
        // The tag is stored before the callbacks are set, so the close callback reads the new
        // value.
        interstitialTag = tag;
        initInterstitial();
        return Appodeal.show(this, Appodeal.INTERSTITIAL);
    }

    public void onInterstitialClose(String tag) {
        sendMetrica(getClass().getSimpleName() + ":InterstitialClose:" + tag);
    }

    public void startActivity(Class<?> activity) {
        startActivity(new Intent(this, activity));
    }

    public Mod getThisMod() {
        // The stored id is a list index. With none stored it is 0, the first mod, and an id past
        // the end of the list throws IndexOutOfBoundsException.
        return DataPreferences.getData(this).getMods().get(ThisModIdPreferences.getThisModId(this));
    }
}
