/*
 * Home screen that lists mods in a two-column grid. Picking an item logs its id and stores it with
 * ThisModIdPreferences. It then opens ModActivity, after an interstitial if one is loaded.
 * Navigation is split between nextAds, when no ad is shown, and onInterstitialClose with the
 * "next" tag.
 */
package com.solmeren.mine.craft.addon.activity;

import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;

import com.solmeren.mine.craft.addon.adapter.MainAdapter;
import com.solmeren.mine.craft.addon.databinding.ActivityMainBinding;
import com.solmeren.mine.craft.addon.enums.ToolbarState;
import com.solmeren.mine.craft.addon.preferences.ThisModIdPreferences;

public class MainActivity extends BaseActivity implements MainAdapter.OnItemSelectedListener {

    private ActivityMainBinding binding;
    private MainAdapter mainAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityMainBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        initToolbar(binding.tb, ToolbarState.MAIN);
        initAppmetrica();
        sendMetrica("MainActivity");
        initAds();
        initInterstitial();
        showBanner();
    }

    private void initRv() {
        binding.rv.setLayoutManager(new GridLayoutManager(this, 2));
        mainAdapter = new MainAdapter(this, this);
        binding.rv.setAdapter(mainAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The adapter is built here rather than in onCreate, so the list is recreated every time
        // the screen comes back to the front.
        initRv();
        resumeBanner();
    }

    @Override
    public void onItemSelected(int id) {
        sendMetrica("MainActivity:ModClick:" + id);
        // Stored before the ad, so the id is already saved whichever path reaches next().
        ThisModIdPreferences.setThisModId(this, id);
        nextAds();
    }

    private void nextAds() {
        if (isInterstitialLoad()) {
            if (!showInterstitial("next")) {
                next();
            }
        } else {
            next();
        }
    }

    /**
     * This method does not call finish(), so MainActivity stays in the back stack under
     * ModActivity.
     */
    private void next() {
        startActivity(ModActivity.class);
    }

    @Override
    public void onInterstitialClose(String tag) {
        super.onInterstitialClose(tag);
        if (tag.equals("next")) {
            next();
        }
    }
}
