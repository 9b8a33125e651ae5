/*
 * Thin wrapper over the private settings preferences file: each getter reads one key with a fixed
 * default, and each setter writes one key with apply.
 */
package com.ixtedex.japan.news;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's settings, kept in SharedPreferences. */
public class Settings {
    private final SharedPreferences preferences;

    public Settings(Context context) {
        preferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public void setUpdateCheckDate(long updateCheckDate) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // getter right after sees the new value.
        preferences.edit().putLong("UpdateCheckDate", updateCheckDate).apply();
    }

    public void setDatabaseVersion(int databaseVersion) {
        preferences.edit().putInt("DatabaseVersion", databaseVersion).apply();
    }

    public String getCountryCodeSelected() {
        // null until setCountryCodeSelected runs; the same holds for the country name.
        return preferences.getString("CountryCodeSelected", null);
    }

    public void setCountryCodeSelected(String countryCode) {
        preferences.edit().putString("CountryCodeSelected", countryCode).apply();
    }

    public String getCountryNameSelected() {
        return preferences.getString("CountryNameSelected", null);
    }

    public void setCountryNameSelected(String countryName) {
        preferences.edit().putString("CountryNameSelected", countryName).apply();
    }

    public String getHotTrendURLNew() {
        // Unlike the country keys, this returns an empty string when unset.
        return preferences.getString("HotTrendURLNew", "");
    }

    public void setHotTrendURLNew(String url) {
        preferences.edit().putString("HotTrendURLNew", url).apply();
    }

    /**
     * HotTopicParamURL, UpdateCheckDate, DatabaseVersion and CheckUpdate are only written here;
     * this class has no getters for them.
     */
    public void setHotTopicParamURL(String url) {
        preferences.edit().putString("HotTopicParamURL", url).apply();
    }

    public int getFullLayout() {
        return preferences.getInt("FullLayout", 0);
    }

    public boolean getIsAdsBlocked() {
        return preferences.getBoolean("IsAdsBlocked", false);
    }

    public void setCheckUpdate(boolean checkUpdate) {
        preferences.edit().putBoolean("CheckUpdate", checkUpdate).apply();
    }
}
