/*
 * Base for preference helpers that read and write string values in the app's default
 * SharedPreferences; the constructor binds that store through the application context, and
 * subclasses use getPreference and setPreference, or getEditor for other value types.
 */
package com.tormetra.android.pos.connect;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

/**
 * Konkrete Preference-Helfer-Klassen erben von dieser Klasse und greifen
 * ueber getPreference und setPreference auf ihre Werte zu.
 */
public abstract class SharedPreferencesHelper {

    private SharedPreferences sharedPreferences;

    public SharedPreferencesHelper(Context context) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    protected SharedPreferences.Editor getEditor() {
        return sharedPreferences.edit();
    }

    protected String getPreference(String name, String defaultValue) {
        return sharedPreferences.getString(name, defaultValue);
    }

    protected boolean setPreference(String name, String value) {
        // commit writes synchronously and returns whether the value was stored.
        return getEditor().putString(name, value).commit();
    }
}
