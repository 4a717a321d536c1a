/*
 * Final screen of the mod flow: it shows the selected mod's title, description and thumbnail, and
 * as soon as it is created it passes the mod file URL to IntentHelper.startMcpeMod. Its buttons
 * lead to the rating page, the more-apps screen, or back to MainActivity. The main button goes
 * through an interstitial first, and navigation happens either at once when no ad is shown or
 * later in onInterstitialClose with the "startMain" tag.
 */
package com.solmeren.mine.craft.addon.activity;

import android.content.Intent;
import android.os.Bundle;

import com.bumptech.glide.Glide;
import com.solmeren.mine.craft.addon.databinding.ActivityFinishBinding;
import com.solmeren.mine.craft.addon.helper.IntentHelper;
import com.solmeren.mine.craft.addon.model.Mod;

public class FinishActivity extends BaseActivity {

    private ActivityFinishBinding binding;
    private Mod thisMod;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityFinishBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        thisMod = getThisMod();
        init();
        initAppmetrica();
        sendMetrica("FinishActivity");
        initAds();
        initInterstitial();
        showBanner();
        // Runs on every creation, after the layout and ads are set up, so the screen is already
        // built when the mod file is handed off.
        IntentHelper.startMcpeMod(this, thisMod.getFile().getUrl());
    }

    private void init() {
        initToolbar(binding.tb, thisMod.getTitle(), false);

        binding.description.setText(thisMod.getDescription());

        Glide.with(this)
                .load(thisMod.getThumbnail().getUrl())
                .into(binding.image);

        binding.btnMain.setOnClickListener(view -> startMainAds());

        binding.btnMore.setOnClickListener(view -> startMore());

        binding.btnRate.setOnClickListener(view -> startRate());
    }

    private void startRate() {
        sendMetrica("FinishActivity:BtnRate");
        IntentHelper.startGpThis(this);
    }

    private void startMore() {
        sendMetrica("FinishActivity:BtnMore");
        IntentHelper.startMore(this);
    }

    @Override
    public void onInterstitialClose(String tag) {
        super.onInterstitialClose(tag);
        // Only the tag passed in startMainAds triggers navigation; any other tag is left to the
        // base class.
        if (tag.equals("startMain")) {
            startMain();
        }
    }

    private void startMainAds() {
        if (isInterstitialLoad()) {
            // A false return means no ad was shown, so navigation must happen here or the button
            // would do nothing.
            if (!showInterstitial("startMain")) {
                startMain();
            }
        } else {
            startMain();
        }
    }

    private void startMain() {
        sendMetrica("FinishActivity:BtnMain");
        final Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP reuses an existing MainActivity in the task and drops the screens above it,
        // and finish() removes this screen as well.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeBanner();
    }
}
