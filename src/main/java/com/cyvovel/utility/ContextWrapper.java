/*
 * Gives a Context whose resources resolve against a chosen locale.
 */
package com.cyvovel.utility;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

public class ContextWrapper extends android.content.ContextWrapper {

    public ContextWrapper(Context base) {
        super(base);
    }

    public static ContextWrapper wrap(Context context, Locale newLocale) {
        // The configuration is copied, so the base context keeps its own. Only the copy gets the
        // new locale.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(newLocale);
        return new ContextWrapper(context.createConfigurationContext(configuration));
    }
}
