/*
 * Consent screen between LoadActivity and MainActivity; it reuses the load layout. When
 * GdprPreferences says consent applies, it asks the ConsentManager using the stored Appodeal key
 * and shows the consent form if required. Each outcome ends in yes() or no(), which store the
 * personalization choice. Both then call consentOk, which starts ads and waits the configured
 * loading time on a background thread before moving to MainActivity, after an interstitial if one
 * is loaded.
 */
package com.solmeren.mine.craft.addon.activity;

import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.explorestack.consent.Consent;
import com.explorestack.consent.ConsentForm;
import com.explorestack.consent.ConsentFormListener;
import com.explorestack.consent.ConsentInfoUpdateListener;
import com.explorestack.consent.ConsentManager;
import com.explorestack.consent.exception.ConsentManagerException;
import com.solmeren.mine.craft.addon.databinding.ActivityLoadBinding;
import com.solmeren.mine.craft.addon.preferences.DataPreferences;
import com.solmeren.mine.craft.addon.preferences.GdprPreferences;

public class PpActivity extends BaseActivity {

    private ActivityLoadBinding binding;
    private ConsentForm consentForm;
    /**
     * Kept so onDestroy can interrupt the wait, which prevents navigation after the activity is
     * gone.
     */
    private Thread thread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityLoadBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        if (GdprPreferences.isGdprShow(this)) {
            resolveUserConsent();
        } else {
            consentOk();
        }

        // Runs while the asynchronous consent step may still be pending; analytics does not wait
        // for consent.
        initAppmetrica();
        sendMetrica("PpActivity");
    }


    private void resolveUserConsent() {
        final String appodeal = DataPreferences.getData(this).getConfig().getAppodeal().getKey();
        final ConsentManager consentManager = ConsentManager.getInstance(this);
        consentManager.requestConsentInfoUpdate(appodeal, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(@NonNull Consent consent) {
                // Only an explicit TRUE shows the form; any other answer goes to yes().
                if (consentManager.shouldShowConsentDialog() == Consent.ShouldShow.TRUE) {
                    showConsentForm();
                } else {
                    yes();
                }
            }

            @Override
            public void onFailedToUpdateConsentInfo(@NonNull ConsentManagerException e) {
                // If the consent info cannot be fetched, personalization is turned off.
                no();
            }
        });
    }

    private void showConsentForm() {
        // Built once and reused, so a later call only shows or loads the existing form.
        if (consentForm == null) {
            consentForm = new ConsentForm.Builder(this)
                    .withListener(new ConsentFormListener() {
                        @Override
                        public void onConsentFormLoaded() {
                            // Loading is asynchronous, so the form is shown from this callback
                            // once load() completes.
                            consentForm.showAsActivity();
                        }

                        @Override
                        public void onConsentFormError(@NonNull ConsentManagerException e) {
                            Toast.makeText(PpActivity.this, "Consent form error: " + e.getReason(), Toast.LENGTH_SHORT).show();
                            no();
                        }

                        @Override
                        public void onConsentFormOpened() {
                            // Consent form was opened
                        }

                        @Override
                        public void onConsentFormClosed(@NonNull Consent consent) {
                            // Only PERSONALIZED counts as yes; any other status stores false.
                            if (consent.getStatus() == Consent.Status.PERSONALIZED) {
                                yes();
                            } else {
                                no();
                            }
                        }

                    })
                    .build();
        }
        if (consentForm.isLoaded()) {
            consentForm.showAsActivity();
        } else {
            consentForm.load();
        }
    }

    private void yes() {
        // Stored before consentOk runs initAds.
        GdprPreferences.setIsPersonalize(this, true);
        consentOk();
        sendMetrica("PpActivity:BtnYes");
    }

    private void no() {
        GdprPreferences.setIsPersonalize(this, false);
        consentOk();
        sendMetrica("PpActivity:BtnNo");
    }

    private void consentOk() {
        initAds();
        initInterstitial();
        startSleep(DataPreferences.getData(this).getConfig().getLoadingDuration());
    }

    private void startSleep(int ms) {
        thread = new Thread(() -> {
            try {
                // The value comes from the server config; for example, 3000 keeps this screen up
                // for about three seconds before nextAds runs.
                Thread.sleep(ms);
            } catch (InterruptedException e) {
                // An interrupt from onDestroy ends the thread here, so no navigation happens after
                // the screen is destroyed.
                return;
            }
            // Views and activity launches must run on the main thread, so the rest of the work is
            // posted back to it.
            runOnUiThread(this::nextAds);
        });
        thread.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (thread != null) {
            thread.interrupt();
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
        if (tag.equals("next")) {
            next();
        }
    }

    private void next() {
        startActivity(MainActivity.class);
        // finish() removes the consent screen from the back stack.
        finish();
    }
}
