/*
 * Gives activities AppMetrica analytics: initAppmetrica activates the library once per process,
 * and sendMetrica reports named events. Both read the key again from DataPreferences on each call
 * and do nothing when it is null or empty, so analytics only works after the server data has been
 * saved.
 */
package com.solmeren.mine.craft.addon.activity;

import androidx.appcompat.app.AppCompatActivity;

import com.solmeren.mine.craft.addon.preferences.DataPreferences;
import com.yandex.metrica.YandexMetrica;
import com.yandex.metrica.YandexMetricaConfig;

public class BaseAppmetricaActivity extends AppCompatActivity {

    /**
     * Static, so activation happens once per process across all subclasses; it is set even when
     * activation throws, so a failed attempt is not retried.
     */
    private static boolean mIsInitAppmetrica;

    public void initAppmetrica() {
        if (mIsInitAppmetrica) {
            return;
        }

        final String key = getAppmetricaKey();
        // Returning here leaves the flag false, so a later call can still activate once the key
        // has been stored.
        if (!isAppmetrica(key)) {
            return;
        }

        try {
            YandexMetricaConfig config = YandexMetricaConfig.newConfigBuilder(key).build();
            YandexMetrica.activate(getApplicationContext(), config);
            YandexMetrica.enableActivityAutoTracking(getApplication());
        } catch (Exception e) {
            // Empty
        }
        mIsInitAppmetrica = true;
    }

    public void sendMetrica(String value) {
        final String key = getAppmetricaKey();
        // Checked for each event, so events sent while no key is stored are dropped.
        if (!isAppmetrica(key)) {
            return;
        }
        try {
            YandexMetrica.reportEvent(value);
        } catch (Exception e) {
            // Empty
        }
    }

    private String getAppmetricaKey() {
        return DataPreferences.getData(this).getConfig().getAppmetrica().getKey();
    }

    private boolean isAppmetrica(String s) {
        // Null and empty both count as having no key.
        return (s != null) && !s.equals("");
    }
}
