/*
 * Gson model of the server's data. Gson fills it by field name from JSON, and DataPreferences
 * stores it back. It holds a config with the analytics key, the ad key and a loading delay, plus
 * the list of mods and the list of other apps. Fields missing from the JSON stay null, or 0 for
 * loadingDuration.
 */
package com.solmeren.mine.craft.addon.model;

import java.util.List;

public class Data {

    private Config config;
    private List<Mod> mods;
    private List<MoreApp> more;

    public Config getConfig() {
        return config;
    }

    public List<Mod> getMods() {
        return mods;
    }

    public List<MoreApp> getMore() {
        return more;
    }

    public static class Config {

        private Key appmetrica;
        private Key appodeal;
        /**
         * In milliseconds.
         */
        private int loadingDuration;

        public Key getAppmetrica() {
            return appmetrica;
        }

        public Key getAppodeal() {
            return appodeal;
        }

        public int getLoadingDuration() {
            return loadingDuration;
        }
    }

    public static class Key {

        private String key;

        public String getKey() {
            return key;
        }
    }

    /**
     * One entry of the other-apps list: its store package name and an icon link.
     */
    public static class MoreApp {

        private String title;
        private String packageName;
        private Mod.Link icon;

        public String getTitle() {
            return title;
        }

        public String getPackageName() {
            return packageName;
        }

        public Mod.Link getIcon() {
            return icon;
        }
    }
}
