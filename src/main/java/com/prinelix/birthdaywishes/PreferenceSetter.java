/*
 * Each call fetches the default SharedPreferences and writes one boolean with apply, which updates
 * memory at once and writes to disk in the background.
 */
package com.prinelix.birthdaywishes;

import android.content.Context;
import android.preference.PreferenceManager;

/** Writes to the default preferences, the file the settings screen and the receivers read. */
public class PreferenceSetter {

    private final Context context;

    public PreferenceSetter(Context context) {
        this.context = context;
    }

    public void putBoolean(String key, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
    }
}
