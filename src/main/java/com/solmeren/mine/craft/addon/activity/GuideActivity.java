/*
 * Static help screen: it loads two help texts from string resources, sets up the guide toolbar,
 * analytics, ads and banner, and resumes the banner each time the screen comes back.
 */
package com.solmeren.mine.craft.addon.activity;

import android.os.Bundle;
import android.text.Html;

import com.solmeren.mine.craft.addon.R;
import com.solmeren.mine.craft.addon.databinding.ActivityGuideBinding;
import com.solmeren.mine.craft.addon.enums.ToolbarState;

public class GuideActivity extends BaseActivity {

    private ActivityGuideBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityGuideBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // Html.fromHtml treats plain newlines as spaces, so they are swapped for <br> before
        // parsing to keep the line breaks.
        binding.tvHelpMapsText.setText(Html.fromHtml(getString(R.string.activity_help_maps_text).replace("\n", "<br>")));
        binding.tvHelpModsText.setText(Html.fromHtml(getString(R.string.activity_help_mods_text).replace("\n", "<br>")));
        initToolbar(binding.tb, ToolbarState.GUIDE);
        initAppmetrica();
        sendMetrica("GuideActivity");
        initAds();
        initInterstitial();
        showBanner();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeBanner();
    }
}
