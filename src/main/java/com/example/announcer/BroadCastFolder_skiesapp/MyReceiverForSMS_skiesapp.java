/*
 * Declares a broadcast receiver whose onReceive does nothing with any intent it gets.
 */
package com.example.announcer.BroadCastFolder_skiesapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MyReceiverForSMS_skiesapp extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
