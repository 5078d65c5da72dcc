/*
 * Screen-less activity: on API 27 and up it starts the SMS service with the "Orio" extra set to
 * true, below that it stops the service, and then it closes at once.
 */
package com.example.announcer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.example.announcer.ServiceFolder.ServiceForSMS_skiesapp;

public class StopSpeakingSmsActivity_skiesapp extends Activity {
    Context context;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
            startService(new Intent(this, ServiceForSMS_skiesapp.class).putExtra("Orio",true));

        } else {
            stopService(new Intent(this, ServiceForSMS_skiesapp.class));
        }
        // Finishing inside onCreate means the activity never stays on screen.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
