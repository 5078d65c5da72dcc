/*
 * Screens calls through the Android CallScreeningService API to trigger a spoken announcement. For
 * an incoming call with a number and extras on Android 10 or later, it decodes the number into the
 * shared Constants.incomingNumber and, when the battery check passes, chooses by ringer mode and
 * SpeakCallerName preferences whether to start MyServiceForCall_skiesapp. Starting it also marks a
 * call as active through the app's preference helper, which blocks further starts unless
 * AnnounceCallActive is on. Calls are let through with no blocking flags set.
 */
package com.example.announcer;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Build;
import android.telecom.Call;
import android.telecom.CallScreeningService;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.example.announcer.ServiceFolder.MyServiceForCall_skiesapp;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

public class CallScreeningService_skiesapp extends CallScreeningService {

    /**
     * Assigned in onScreenCall before any startCallService call; startCallService reads
     * AnnounceCallActive from it, so it cannot run before a call has been screened.
     */
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor prefEditor;
    String incomingNumber;
    String incomingName = null;
    private AudioManager audioManager;
    /**
     * Overwritten by every isTextToSpeechRunning call and holds the last list fetched.
     */
    private List<ActivityManager.RunningServiceInfo> serviceInfos;


    @Override
    public void onScreenCall(@NonNull Call.Details details) {
        Log.d("lolo", "onScreenCall: " + details);
        if (details.getHandle() != null) {
            // Passes when the handle text is not the literal string null or extras are present;
            // the extras check below still requires extras.
            if (!details.getHandle().toString().equals("null") || details.getExtras() != null) {
                // getCallDirection exists only from API 29, so older versions announce nothing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    if (details.getCallDirection() == Call.Details.DIRECTION_INCOMING) {
                        if (details.getExtras() != null) {
                            try {
                                //with this we can reject call
                                CallResponse.Builder response = new CallResponse.Builder();
                                // With all five flags false the call rings, is logged and is
                                // notified as usual; screening only triggers the announcement.
                                response.setDisallowCall(false);
                                response.setRejectCall(false);
                                response.setSilenceCall(false);
                                response.setSkipCallLog(false);
                                response.setSkipNotification(false);
                                // Strips the scheme and URL-decodes the rest; for example
                                // tel:%2B12345 becomes %2B12345 and then +12345.
                                String numberInfo = details.getHandle().toString().replace("tel:", "");
                                // Stored in the static Constants field; the intent that starts the
                                // service below carries no extras.
                                Constants.incomingNumber = URLDecoder.decode(numberInfo, "UTF-8");

                                Log.d("lolo", "onScreenCall: " + Constants.incomingNumber);
                                Log.d("lolo", "onScreenCallByName: " + Constants.GetNameByNumber);
                                audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                                sharedPreferences = getSharedPreferences("SpeakCallerName", Context.MODE_PRIVATE);
                                // Silent and vibrate modes each need their own opt-in key,
                                // defaulting to 0, on top of call, which defaults to 1; normal
                                // mode needs only call. Any other ringer value announces nothing.
                                int ringermode = audioManager.getRingerMode();
                                // Below the battery threshold from Settings nothing is announced,
                                // as in MyReceiverForCall_skiesapp.
                                if (MyDefualtsAppClass_skiesapp.getInstance().isBatteryAvailable(CallScreeningService_skiesapp.this))
                                switch (ringermode) {
                                    case AudioManager.RINGER_MODE_SILENT:
                                        if (sharedPreferences.getInt("AnnounceSilentMode", 0) == 1 && sharedPreferences.getInt("call", 1) == 1) {
                                            prefEditor = sharedPreferences.edit();
                                            // sound_off records before the service starts whether
                                            // the phone was silent or vibrating: true here and in
                                            // the vibrate case, false in normal mode.
                                            prefEditor.putBoolean("sound_off", true);
                                            prefEditor.apply();
                                            startCallService(CallScreeningService_skiesapp.this);
                                        }
                                        break;

                                    case AudioManager.RINGER_MODE_VIBRATE:

                                        if (sharedPreferences.getInt("AnnounceVibratetMode", 0) == 1 && sharedPreferences.getInt("call", 1) == 1) {
                                            prefEditor = getSharedPreferences("SpeakCallerName", Context.MODE_PRIVATE).edit();
                                            prefEditor.putBoolean("sound_off", true);
                                            prefEditor.commit();
                                            startCallService(CallScreeningService_skiesapp.this);
                                        }
                                        break;

                                    case AudioManager.RINGER_MODE_NORMAL:
                                        if (sharedPreferences.getInt("call", 1) == 1) {
                                            prefEditor = getSharedPreferences("SpeakCallerName", Context.MODE_PRIVATE).edit();
                                            prefEditor.putBoolean("sound_off", false);
                                            prefEditor.commit();
                                            startCallService(CallScreeningService_skiesapp.this);
                                        }
                                        break;

                                }

                                // Sent after the announcement decision, so the service start is
                                // already requested when the call is released to ring.
                                respondToCall(details, response.build());
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
        // A call with no number or no extras is let through unchanged, so the system need not
        // wait for its screening timeout.
        if (details.getHandle() == null || details.getExtras() == null) {
            respondToCall(details, new CallResponse.Builder().build());
        }
    }

    /**
     * Relies on sharedPreferences already assigned by onScreenCall; the call_is_active flag is
     * read and written through MySharedActivityClass_skiesapp under a string resource key.
     */
    public void startCallService(Context context) {
        // Starts the service only when no running service matches the name checked below, and,
        // unless Home's AnnounceCallActive option is on, only while no call is active.
        if (!isTextToSpeechRunning(context) && (sharedPreferences.getInt("AnnounceCallActive", 0) == 1
                || !MySharedActivityClass_skiesapp.getInstance().getBooleanValueFromPreference(context.getResources().getString(R.string.call_is_active), false, context))) {
            Intent startIntent = new Intent(getApplicationContext(), MyServiceForCall_skiesapp.class);
            // From Android 8.0 a service started while the app is in the background must be
            // started as a foreground service.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ContextCompat.startForegroundService(getApplicationContext(), startIntent);
                startForegroundService(startIntent);
            } else {
                try {
                    // Before Android 8.0 a plain start is used; an IllegalArgumentException is
                    // caught and ignored, and call_is_active is still set below.
                    context.startService(new Intent(context, MyServiceForCall_skiesapp.class));
                } catch (IllegalArgumentException e) {
                }

            }
            // With this flag set, the next screened call skips the start unless AnnounceCallActive
            // is 1.
            MySharedActivityClass_skiesapp.getInstance().saveBooleanToPreferences(context.getResources().getString(R.string.call_is_active), true, context);
        }
    }

    /**
     * Stops MyServiceForCall_skiesapp only when the running check finds it.
     */
    public void stopCallService(Context context) {
        if (isTextToSpeechRunning(context)) {
            Intent stopIntent = new Intent(context, MyServiceForCall_skiesapp.class);
            context.stopService(stopIntent);
        }
    }

    public boolean isTextToSpeechRunning(Context c) {
        try {
            ActivityManager manager = (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE);
            // Matches MyServiceForCall_skiesapp. Since API 26, getRunningServices lists only this
            // app's own services.
            String serviceName = MyServiceForCall_skiesapp.class.getName();
            // Integer.MAX_VALUE removes the cap on how many entries are returned.
            serviceInfos = manager.getRunningServices(Integer.MAX_VALUE);
            for (ActivityManager.RunningServiceInfo rsi : serviceInfos) {
                if (serviceName.equals(rsi.service.getClassName())) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }
}
