package com.example.announcer;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own flags, kept in the preference file named by R.string.app_pref_name.
 */
public class PreferenceClass {

    private static final String PERMISSION_ACTIVITY_ALLOW = "permission_activity_allow";

    private final SharedPreferences sharedPreferences;

    public PreferenceClass(Context context) {
        sharedPreferences = context.getSharedPreferences(context.getString(R.string.app_pref_name), Context.MODE_PRIVATE);
    }

    /**
     * True once the user has allowed what the permission screen asks for.
     */
    public boolean getPermissionActivityAllow() {
        return sharedPreferences.getBoolean(PERMISSION_ACTIVITY_ALLOW, false);
    }

    public void setPermissionActivityAllow(boolean allowed) {
        sharedPreferences.edit().putBoolean(PERMISSION_ACTIVITY_ALLOW, allowed).apply();
    }
}
