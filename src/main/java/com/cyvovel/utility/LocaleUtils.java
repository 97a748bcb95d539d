/*
 * Stores and applies the user's chosen language, and turns server timestamps in GMT into Date
 * objects or local display text. The choice lives in the private "locale" preferences. getLanguage
 * reduces it to "ar" or "en", falling back to the device language when nothing is stored.
 */
package com.cyvovel.utility;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class LocaleUtils {

    private static final String PREFS_NAME = "locale";
    private static final String SELECTED_LANGUAGE = "selected_language";
    private static final String SERVER_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static final String DISPLAY_DATE_FORMAT = "yyyy-MM-dd hh:mm a";

    public static String getDisplayLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getPersistedData(Context context, String defaultLanguage) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(SELECTED_LANGUAGE, defaultLanguage);
    }

    public static String getLanguage(Context context) {
        // Any value other than "ar", in any case, gives "en"; "fr", for example, yields "en".
        return getPersistedData(context, getDisplayLanguage()).equalsIgnoreCase("ar") ? "ar" : "en";
    }

    public static void setLocale(Context context, String language) {
        // The language is saved before it is applied, so a later getLanguage sees it; apply()
        // writes to disk in the background.
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(SELECTED_LANGUAGE, language).apply();
        Locale locale = new Locale(language);
        // Changing the default locale also changes later formatting, such as the display text from
        // convertTimeToGmt.
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        // Only this context's resources get the new configuration.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    public static String convertTimeToGmt(String date) {
        try {
            // The display format uses the default locale, so the AM/PM marker follows the language
            // set by setLocale. For example, "13:05:00" in GMT shows as "03:05 PM" on a device at
            // GMT+2.
            return new SimpleDateFormat(DISPLAY_DATE_FORMAT, Locale.getDefault()).format(parseGmt(date));
        } catch (ParseException e) {
            // Input that cannot be parsed comes back unchanged.
            return date;
        }
    }

    public static Date convertStrGmtDate(String date) {
        try {
            return parseGmt(date);
        } catch (ParseException e) {
            // Input that cannot be parsed falls back to the current time.
            return new Date();
        }
    }

    private static Date parseGmt(String date) throws ParseException {
        // Parsing uses English so that the digits from the server still parse after the default
        // locale has been switched to Arabic.
        SimpleDateFormat format = new SimpleDateFormat(SERVER_DATE_FORMAT, Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.parse(date);
    }
}
