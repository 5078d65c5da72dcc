/*
 * Watches every posted notification and sorts it by the package that posted it. A package whose
 * name contains "messaging" or "mms" gets its title and text copied into the statics, and then
 * starts the speaking service on the conditions in the class comment. On API 26+ that start goes
 * through startForegroundService. Notifications from com.google.android.dialer only update the
 * statics, and other packages are just logged. The statics outlive each notification, so the
 * speaking service announces whatever the latest matching notification held when it speaks.
 */
package com.example.announcer.ServiceFolder;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import com.example.announcer.MySharedActivityClass_skiesapp;
import com.example.announcer.R;

import java.util.Objects;

/**
 * Listens to posted notifications from messaging apps. It copies sender and text into public
 * statics read by ServiceForSMS_skiesapp, and starts that service when sms is 1 and the ringtone
 * settings allow it in the current ringer mode.
 */
public class ServiceNotificationForSMS_skiesapp extends NotificationListenerService {

    private static final String TAG = "ServiceNotificationForSMS_skiesapp";
    private Intent smsServices;
    /**
     * Message text of the latest matching notification; overwritten on each one.
     */
    public static String message = "";
    /**
     * Null until the first matching notification; while it is null ServiceForSMS_skiesapp stops
     * without speaking.
     */
    public static String senderNumber;
    String title;
    String ticker;
    String text = "";
    Context context;
    public static NotificationManager mNotificationManager;
    private SharedPreferences sharedPreferences;
    String specific_name_4_unknow;
    Boolean Announce_unknow_pref_switch_sms;
    String before_announcnmnt_pref;
    String after_announcment_pref;
    public int mId = 111;
    int sms;
    public Boolean now_text = false;
    public Boolean un_known = false;


    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("TAG", "onCreate: ");
        sharedPreferences = getSharedPreferences("SpeakCallerName", Context.MODE_PRIVATE);
        specific_name_4_unknow = sharedPreferences.getString("Specific_name_4_unknown_sms", "an unknown ");
        Announce_unknow_pref_switch_sms = sharedPreferences.getBoolean("Announce_unknow_pref_switch_sms", true);
        before_announcnmnt_pref = sharedPreferences.getString("Before_announcment_pref_sms", "You have a message from !");
        after_announcment_pref = sharedPreferences.getString("After_announcment_pref_sms", "! and the message is ");
        context = this;


    }

    @Override
    public IBinder onBind(Intent intent) {
        // Delegating to the superclass keeps the system's listener binding intact, so notification
        // callbacks still arrive.
        return super.onBind(intent);
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        Log.d("lolo", "onNotificationPkge: " + sbn.getPackageName());
        Log.i("notification", "ID :" + sbn.getId() + " \t " + sbn.getNotification().tickerText + " \t " + sbn.getPackageName());
        // Re-read on every notification, so a changed setting takes effect without restarting the
        // listener.
        sms = sharedPreferences.getInt("sms", 0);
        // Matching is by substring: "mms" already covers "com.android.mms", and a package such as
        // com.google.android.apps.messaging passes through "messaging".
        if (sbn.getPackageName().contains("messaging") || sbn.getPackageName().contains("com.android.mms") ||
                sbn.getPackageName().contains("mms")) {
            Log.d("TAG", "onNotificationMsg: ");
            Bundle extras = sbn.getNotification().extras;
            Log.d(TAG, "onNotificationPosted bundle=: " + extras);
            if (extras != null) {
                try {
                    // These are the standard title and text extras. They are read as CharSequence,
                    // as messaging apps often post them styled, and turned into plain strings.
                    final String msgText = Objects.toString(extras.getCharSequence("android.text"), null); // message string
                    final String msgFrom = Objects.toString(extras.getCharSequence("android.title"), null); // message sender
                    // Both statics are overwritten before the checks below, so a notification that
                    // starts no service still changes what the next announcement says.
                    senderNumber = msgFrom;
                    message = msgText;
                    Log.d("TAG", "onNotification:smsCheck ");
                    // Thanks to short-circuit &&, the ringer mode is checked only when sms is 1.
                    if (sms == 1 && isAudioEnable_sms(context)) {
                        Log.d("ServiceNotificationForSMS_skiesapp", "MSGSMSServices: " + msgText + " FROM: " + msgFrom);

                        smsServices = new Intent(context, ServiceForSMS_skiesapp.class);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            Log.d(TAG, "onCallStateChanged: ORIO");
                            // From API 26 a background start must go through
                            // startForegroundService, and the started service then calls
                            // startForeground in its onCreate.
                            context.startForegroundService(smsServices);

                        } else {
                            Log.d(TAG, "onCallStateChanged: BelowOreo");
                            context.startService(smsServices);

                        }

                    }
                    Log.d("ServiceNotificationForSMS_skiesapp", "MSG: " + msgText + " FROM: " + msgFrom);


                } catch (Exception e) {

                    e.printStackTrace();

                }
            }
        } else {
            // Exact match on this one dialer package: its title and text overwrite the statics,
            // but no service is started.
            if (sbn.getPackageName().equals("com.google.android.dialer")) {


                Bundle extras = sbn.getNotification().extras;
                if (extras != null) {
                    try {
                        final String msgText = Objects.toString(extras.getCharSequence("android.text"), null); // message string
                        final String msgFrom = Objects.toString(extras.getCharSequence("android.title"), null); // message sender
                        senderNumber = msgFrom;
                        message = msgText;
                        Log.d("ServiceNotificationForSMS_skiesapp", "MSG: " + msgText + " FROM: " + msgFrom);


                    } catch (Exception e) {

                        e.printStackTrace();

                    }
                }

            } else {
                Log.d("TAG", "onNotificationNotPOsted: ");
            }
        }
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        Log.i("Msg", "Notification Removed");
    }

    /**
     * Maps the ringer mode to a stored switch: normal defaults to on, silent and vibrate default
     * to off, and any other mode returns true. In vibrate mode with the switch never set, the
     * result is false and no announcement starts.
     */
    private boolean isAudioEnable_sms(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        switch (audioManager.getRingerMode()) {
            case AudioManager.RINGER_MODE_NORMAL:
                return MySharedActivityClass_skiesapp.getInstance().getBooleanValueFromPreference(context.getString(R.string.pref_normal_mode_key), true, context);
            case AudioManager.RINGER_MODE_SILENT:
                return MySharedActivityClass_skiesapp.getInstance().getBooleanValueFromPreference(context.getString(R.string.pref_silent_key), false, context);
            case AudioManager.RINGER_MODE_VIBRATE:
                return MySharedActivityClass_skiesapp.getInstance().getBooleanValueFromPreference(context.getString(R.string.pref_vibrate_key), false, context);
        }
        return true;
    }


}
