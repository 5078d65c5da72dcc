package com.example.announcer;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Reads and writes booleans in the default shared preferences, the file that the ringtone
 * settings screen (MySharedPreferences_skiesapp) writes.
 */
public class MySharedActivityClass_skiesapp {

    private static MySharedActivityClass_skiesapp instance;

    public static MySharedActivityClass_skiesapp getInstance() {
        if (instance == null) {
            instance = new MySharedActivityClass_skiesapp();
        }
        return instance;
    }

    public void saveBooleanToPreferences(String key, boolean value, Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
    }

    public boolean getBooleanValueFromPreference(String key, boolean defaultValue, Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defaultValue);
    }
}
