package com.example.announcer;

import android.content.Context;
import android.os.BatteryManager;

/**
 * Checks the battery against the threshold that Settings stores.
 */
public class MyDefualtsAppClass_skiesapp {

    private static MyDefualtsAppClass_skiesapp instance;

    public static MyDefualtsAppClass_skiesapp getInstance() {
        if (instance == null) {
            instance = new MyDefualtsAppClass_skiesapp();
        }
        return instance;
    }

    /**
     * True when the battery level is at or above "battry_precent_pref" (15 when unset).
     */
    public boolean isBatteryAvailable(Context context) {
        int threshold = context.getSharedPreferences("SpeakCallerName", Context.MODE_PRIVATE)
                .getInt("battry_precent_pref", 15);
        BatteryManager batteryManager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        return batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY) >= threshold;
    }
}
