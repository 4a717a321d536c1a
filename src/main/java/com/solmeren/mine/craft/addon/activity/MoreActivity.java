/*
 * Shows other apps in a horizontal grid with two rows; tapping one logs its package name and
 * passes it to IntentHelper.startGp. It sets up analytics, ads and an interstitial, but shows no
 * banner.
 */
package com.solmeren.mine.craft.addon.activity;

import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;

import com.solmeren.mine.craft.addon.adapter.MoreAdapter;
import com.solmeren.mine.craft.addon.databinding.ActivityMoreBinding;
import com.solmeren.mine.craft.addon.enums.ToolbarState;
import com.solmeren.mine.craft.addon.helper.IntentHelper;

public class MoreActivity extends BaseActivity implements MoreAdapter.OnItemSelectedListener {

    private ActivityMoreBinding binding;
    private MoreAdapter moreAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityMoreBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        initToolbar(binding.tb, ToolbarState.MORE);
        initRv();
        initAppmetrica();
        sendMetrica("MoreActivity");
        initAds();
        initInterstitial();
    }

    private void initRv() {
        // Span count 2 with HORIZONTAL orientation gives two rows that scroll sideways instead of
        // two columns.
        binding.rv.setLayoutManager(new GridLayoutManager(this, 2, GridLayoutManager.HORIZONTAL, false));
        moreAdapter = new MoreAdapter(this, this);
        binding.rv.setAdapter(moreAdapter);
    }

    @Override
    public void onItemSelected(String packageName) {
        // The package name is part of the event name, so each app is reported as its own event.
        sendMetrica("MoreActivity:Click:" + packageName);
        IntentHelper.startGp(this, packageName);
    }
}
