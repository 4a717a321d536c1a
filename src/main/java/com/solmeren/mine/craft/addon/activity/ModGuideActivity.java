/*
 * Help screen in the mod flow: it shows the same two help texts as GuideActivity under a titled
 * toolbar, with newlines turned into <br> for Html.fromHtml. Its button replaces this screen with
 * FinishActivity and shows no interstitial in between, although one is still initialized here.
 */
package com.solmeren.mine.craft.addon.activity;

import android.os.Bundle;
import android.text.Html;

import com.solmeren.mine.craft.addon.R;
import com.solmeren.mine.craft.addon.databinding.ActivityModGuideBinding;

public class ModGuideActivity extends BaseActivity {

    private ActivityModGuideBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityModGuideBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        binding.tvHelpMapsText.setText(Html.fromHtml(getString(R.string.activity_help_maps_text).replace("\n", "<br>")));
        binding.tvHelpModsText.setText(Html.fromHtml(getString(R.string.activity_help_mods_text).replace("\n", "<br>")));

        binding.btn.setOnClickListener(view -> next());

        // The third argument is false, as in FinishActivity; ModActivity and ModLoadActivity pass
        // true.
        initToolbar(binding.tb, getString(R.string.activity_mod_guide_title), false);

        initAppmetrica();

        sendMetrica("ModGuideActivity");

        initAds();
        initInterstitial();
        showBanner();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeBanner();
    }

    private void next() {
        startActivity(FinishActivity.class);
        // finish() removes the guide from the back stack.
        finish();
    }
}
