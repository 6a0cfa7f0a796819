package com.fenlazo.com.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Keeps the language picked in the language list and applies it to the default locale and to the
 * resources, so texts loaded afterwards come in that language. Until one is picked the system
 * language stays.
 */
public class LanguageUtils {

    public static void saveLanguage(Context context, String languageCode) {
        context.getSharedPreferences("language", Context.MODE_PRIVATE).edit().putString("language_code", languageCode).commit();
        applyLanguage(context);
    }

    /**
     * Runs when the app and each screen start: the application's resources and the context's own
     * resources both take the language.
     */
    public static void applyLanguage(Context context) {
        String languageCode = context.getSharedPreferences("language", Context.MODE_PRIVATE).getString("language_code", "");
        if (TextUtils.isEmpty(languageCode)) {
            return;
        }
        Locale locale = new Locale(languageCode);
        Locale.setDefault(locale);
        updateResources(context.getApplicationContext().getResources(), locale);
        updateResources(context.getResources(), locale);
    }

    private static void updateResources(Resources resources, Locale locale) {
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
