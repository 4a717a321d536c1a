/*
 * Mod detail screen whose download button runs a chain of checks before moving on to
 * ModLoadActivity. startPreLoad requires IntentHelper.isExistMcpe to pass (otherwise a dialog
 * offers IntentHelper.startGpMcpe), then write-storage permission, then shows an interstitial if
 * one is loaded. Permission comes either from the system prompt or, after a rationale snackbar,
 * from the app settings screen. Both paths use request code 911 and lead back into startPreLoad,
 * so the whole chain runs again.
 */
package com.solmeren.mine.craft.addon.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.google.android.material.snackbar.Snackbar;
import com.solmeren.mine.craft.addon.R;
import com.solmeren.mine.craft.addon.databinding.ActivityModBinding;
import com.solmeren.mine.craft.addon.helper.IntentHelper;
import com.solmeren.mine.craft.addon.model.Mod;

public class ModActivity extends BaseActivity {

    private ActivityModBinding binding;
    private Mod thisMod;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityModBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        thisMod = getThisMod();
        init();
        initAppmetrica();
        sendMetrica("ModActivity");
        initAds();
        initInterstitial();
        showBanner();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeBanner();
    }

    private void init() {
        initToolbar(binding.tb, thisMod.getTitle(), true);

        binding.description.setText(thisMod.getDescription());

        Glide.with(this)
                .load(thisMod.getThumbnail().getUrl())
                .into(binding.image);

        binding.btnDownload.setOnClickListener(view -> startPreLoad());
    }

    private void startPreLoad() {
        // Because of this order, a device that fails this check never sees a permission prompt.
        if (!IntentHelper.isExistMcpe(this)) {
            showNoMcpeDialog();
            return;
        }
        if (!isWriteStorageAllowed()) {
            requestStoragePermission();
            return;
        }
        nextAds();
    }


    private void showNoMcpeDialog() {
        sendMetrica("ModActivity:NoMcpe");
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.dialog_nomcpe_title))
                .setMessage(R.string.dialog_nomcpe_text)
                .setPositiveButton(getString(R.string.dialog_nomcpe_install), (dialog, id) -> {
                    sendMetrica("ModActivity:NoMcpe:Install");
                    IntentHelper.startGpMcpe(this);
                })
                .setNegativeButton(getString(R.string.dialog_nomcpe_close), null);
        builder.create().show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The same code that requestStoragePermission uses; results with other codes are ignored
        // here.
        if (requestCode == 911) {
            // An empty grantResults array can arrive when the request is interrupted, so it counts
            // as a denial.
            if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                // On grant the whole check chain runs again instead of going straight to nextAds.
                startPreLoad();
            } else {
                Toast.makeText(this, getString(R.string.permission_no), Toast.LENGTH_SHORT).show();
            }
        }
    }


    public void showNoStoragePermissionSnackbar() {
        // The action opens the app settings, because the user has already declined the system
        // prompt before.
        Snackbar.make(binding.cl, getString(R.string.permission_no), Snackbar.LENGTH_LONG)
                .setAction(getString(R.string.permission_btn), view -> {
                    openApplicationSettings();
                    Toast.makeText(ModActivity.this, getString(R.string.permission_help), Toast.LENGTH_SHORT).show();
                }).show();
    }

    public void openApplicationSettings() {
        // Started with code 911 so that onActivityResult can rerun startPreLoad when the user
        // comes back from settings.
        startActivityForResult(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName())), 911);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 911) {
            // resultCode is not examined; startPreLoad checks the permission again itself and asks
            // again if it is still missing.
            startPreLoad();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private boolean isWriteStorageAllowed() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED;
    }

    private void requestStoragePermission() {
        // This is true after an earlier denial, so in that case a snackbar with a link to settings
        // is shown instead of prompting again.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            showNoStoragePermissionSnackbar();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 911);
        }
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
        // finish() removes this screen from the back stack.
        startActivity(ModLoadActivity.class);
        finish();
    }
}
