/*
 * Tracks changes to the music stream volume and, when a change is seen and the "StopSmsVolKey"
 * preference allows it, cancels notification 111 from the SMS service. On Android versions above O
 * it then starts that service again with the "Orio" extra; on older versions it stops the service.
 * preVolume holds the last volume acted on and is compared with the current volume on each
 * onChange.
 */
package com.example.announcer.AppListeners;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;

import com.example.announcer.ServiceFolder.ServiceForSMS_skiesapp;

public class DetectVolumer_skiesapp extends ContentObserver {
    Context mContext;
    private SharedPreferences sharedPreferences;
    /**
     * Last music volume seen; it is the baseline for delta and changes only when a volume change
     * is handled.
     */
    int preVolume;

    public DetectVolumer_skiesapp(Context context, Handler handler) {
        super(handler);
        mContext = context;

        sharedPreferences = mContext.getSharedPreferences("SpeakCallerName", Context.MODE_PRIVATE);
        AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        // Seeded here so the first onChange compares against the volume at construction time.
        preVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    @Override
    public boolean deliverSelfNotifications() {
        return super.deliverSelfNotifications();
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        // Any exception is swallowed, and preVolume stays unchanged if the cancel call throws.
        try{
            AudioManager audio = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
            int currentVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);

            // Positive when the volume was lowered and negative when it was raised; for example,
            // going from 7 to 5 gives 2.
            int delta = preVolume - currentVolume;


            // The preference defaults to 1, so the reaction is on unless another value has been
            // stored.
            if (sharedPreferences.getInt("StopSmsVolKey", 1) == 1) {
                if (delta > 0) {
                    ServiceForSMS_skiesapp.mNotificationManager.cancel(111);
                    preVolume = currentVolume;
                    // Both branches act alike, so any non-zero delta cancels the notification and
                    // then starts or stops the service by SDK level.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O)
                        mContext.startService(new Intent(mContext, ServiceForSMS_skiesapp.class).putExtra("Orio", true));
                    else
                        mContext.stopService(new Intent(mContext, ServiceForSMS_skiesapp.class));
                } else if (delta < 0) {
                    ServiceForSMS_skiesapp.mNotificationManager.cancel(111);
                    preVolume = currentVolume;
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O)
                        mContext.startService(new Intent(mContext, ServiceForSMS_skiesapp.class).putExtra("Orio", true));
                    else
                        mContext.stopService(new Intent(mContext, ServiceForSMS_skiesapp.class));
                }
            }

        }catch (Exception e){}

    }


}
