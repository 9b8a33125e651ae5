/*
 * Wraps a context so that its resources use the language saved in the default shared preferences,
 * while keeping the device's country.
 */
package com.ixtedex.japan.news.util;

import android.content.Context;
import android.content.res.Configuration;
import android.preference.PreferenceManager;

import java.util.Locale;

public class LocaleHelper {
    /**
     * The preference key that onAttach looks up; with no value stored under it, the context is
     * returned unchanged.
     */
    private static final String SELECTED_LANGUAGE = "Locale.Helper.Selected.Language";

    /** The context to attach: in the stored language, or the device's when none is stored. */
    public static Context onAttach(Context context) {
        String language = PreferenceManager.getDefaultSharedPreferences(context).getString(SELECTED_LANGUAGE, null);
        if (language == null) {
            return context;
        }
        // Works on a copy of the current configuration so that only the locale differs and the
        // given context keeps its own configuration.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        // The language comes from the preference and the country from the default locale, so a
        // stored "ja" on a US device gives ja_US.
        configuration.setLocale(new Locale(language, Locale.getDefault().getCountry()));
        return context.createConfigurationContext(configuration);
    }
}
