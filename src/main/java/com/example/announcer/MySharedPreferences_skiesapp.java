package com.example.announcer;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Ringtone settings: whether an SMS is announced in normal, silent and vibrate mode. The switches
 * write the default shared preferences, which MySharedActivityClass_skiesapp reads.
 */
public class MySharedPreferences_skiesapp extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.my_xml_sharedpreferences);
    }
}
