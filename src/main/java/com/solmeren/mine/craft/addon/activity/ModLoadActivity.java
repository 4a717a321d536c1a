/*
 * Download screen for the selected mod. Each onStart calls startLoad, which starts DownloadService
 * with the file URL, a new random id and a ResultReceiver. The receiver shows percent progress on
 * the button, switches the texts on success, or shows a retry dialog on failure. onStop clears
 * isLoad and stops the service, so late results are dropped. The same button later leads to
 * ModGuideActivity, after an interstitial if one is loaded.
 */
package com.solmeren.mine.craft.addon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;
import com.solmeren.mine.craft.addon.R;
import com.solmeren.mine.craft.addon.databinding.ActivityModLoadBinding;
import com.solmeren.mine.craft.addon.model.Mod;
import com.solmeren.mine.craft.addon.service.DownloadService;

import java.util.UUID;

public class ModLoadActivity extends BaseActivity {

    private ActivityModLoadBinding binding;
    private Mod thisMod;
    /**
     * Id of the current download; results carrying a different id are ignored, so callbacks from
     * an earlier run cannot change the screen after a retry or restart.
     */
    private String serviceId = "";
    /**
     * True only while a download runs; it is cleared on success, on error and in onStop.
     */
    private boolean isLoad = false;
    /**
     * Kept so that onStop can stop the same service that startLoad started.
     */
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityModLoadBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        thisMod = getThisMod();
        init();
        initAppmetrica();
        sendMetrica("ModLoadActivity");
        initAds();
        initInterstitial();
        showBanner();
    }

    private void init() {
        initToolbar(binding.tb, thisMod.getTitle(), true);

        binding.description.setText(thisMod.getDescription());

        Glide.with(this)
                .load(thisMod.getThumbnail().getUrl())
                .into(binding.image);

        // finishLoad relabels this same button as the link to the guide.
        binding.btn.setOnClickListener(view -> nextAds());
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeBanner();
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

    @Override
    public void onInterstitialClose(String tag) {
        super.onInterstitialClose(tag);
        if (tag.equals("next")) {
            next();
        }
    }

    private void next() {
        startActivity(ModGuideActivity.class);
        finish();
    }

    private void startLoad() {
        sendMetrica("ModLoadActivity:StartLoad");

        // A new id on every start makes results from an older run fail the id check in the
        // receiver.
        serviceId = UUID.randomUUID().toString();
        isLoad = true;

        // Resets the button to 0% at once, before the service sends anything.
        showProgress(0);

        intent = new Intent(this, DownloadService.class);
        intent.putExtra(DownloadService.URL, thisMod.getFile().getUrl());
        intent.putExtra(DownloadService.SERVICE_ID, serviceId);

        // The Handler is created on the main thread, so onReceiveResult runs there and can update
        // views.
        intent.putExtra(DownloadService.RECEIVER, new ResultReceiver(new Handler()) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                final String serviceId = resultData.getString(DownloadService.SERVICE_ID);
                if (!serviceId.equals(ModLoadActivity.this.serviceId)) {
                    return;
                }
                // Drops results that arrive after onStop or after a run has already finished or
                // failed.
                if (!isLoad) {
                    return;
                }
                // Any code other than progress or OK counts as an error.
                if (resultCode == DownloadService.STATUS_PROCESS) {
                    showProgress(resultData.getInt(DownloadService.PROGRESS));
                } else if (resultCode == DownloadService.STATUS_OK) {
                    finishLoad(serviceId);
                } else {
                    errorLoad(serviceId);
                }
            }
        });

        startService(intent);
    }

    private void showProgress(int progress) {
        // For example, a PROGRESS of 45 shows the progress label followed by " 45%".
        binding.btn.setText(getString(R.string.activity_mod_load_btn_progress) + " " + progress + "%");
    }

    private void finishLoad(String serviceId) {
        sendMetrica("ModLoadActivity:FinishLoad");
        binding.tvAttSubtitle.setText(R.string.activity_att_2_subtitle);
        binding.btn.setText(R.string.activity_mod_guide);
        binding.btn.setEnabled(true);
        isLoad = false;
    }

    private void errorLoad(String serviceId) {
        showProgress(0);
        sendMetrica("ModLoadActivity:ErrorLoad");
        showLoadErrorDialog();
        // Cleared after the dialog, so further messages for this id are ignored.
        isLoad = false;
    }

    private void showLoadErrorDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.dialog_install_err_title))
                .setMessage(getString(R.string.dialog_install_err_subtitle))
                .setNegativeButton(getString(R.string.dialog_install_err_close), (dialog, id) -> onBackPressed())
                .setPositiveButton(getString(R.string.dialog_install_err_repeat), (dialog, id) -> startLoad());
        final AlertDialog dialog = builder.create();
        // Cannot be cancelled, so the user must pick one of the two buttons.
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Because it is called in onStart, each return to the foreground starts a new download
        // with a new id, after onStop stopped the old one.
        startLoad();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cleared before the service is stopped, so any result still queued is ignored.
        isLoad = false;
        try {
            if (intent != null) {
                stopService(intent);
            }
        } catch (Exception e) {
            // Empty
        }
    }
}
