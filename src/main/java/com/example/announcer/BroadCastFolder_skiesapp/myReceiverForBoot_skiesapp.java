/*
 * Starts the call-announcing service and the SMS service whenever this receiver gets a broadcast.
 * It uses foreground starts on Android O and newer, and plain starts on older releases.
 */
package com.example.announcer.BroadCastFolder_skiesapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.example.announcer.ServiceFolder.MyServiceForCall_skiesapp;
import com.example.announcer.ServiceFolder.ServiceForSMS_skiesapp;

public class myReceiverForBoot_skiesapp extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        // From Android O a receiver must use foreground starts, and each service must then call
        // startForeground itself, as the call service does in onCreate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            Intent callService = new Intent(context, MyServiceForCall_skiesapp.class);
            Intent smsService = new Intent(context, ServiceForSMS_skiesapp.class);

            ContextCompat.startForegroundService(context, callService);
            context.startForegroundService(callService);
            ContextCompat.startForegroundService(context, smsService);
            context.startForegroundService(smsService);

        } else {
            // The SMS service is started first, so an IllegalArgumentException from it also skips
            // the call service. The exception is ignored.
            try {
                context.startService(new Intent(context, ServiceForSMS_skiesapp.class));
                context.startService(new Intent(context, MyServiceForCall_skiesapp.class));
            } catch (IllegalArgumentException e) {
            }
        }
    }


}
