/*
 * Reacts to phone-state broadcasts by starting or stopping the caller-announcing service and by
 * recording call state in the "SpeakCallerName" preferences, which that service also reads. On
 * Android Q and newer, only the idle and off-hook states are handled, and both stop the service.
 * On older releases, a ringing broadcast looks up the caller's display name in contacts and stores
 * it in the static incomingCallerName for the service to speak. The ringer mode and stored flags
 * then decide whether startCallService runs. startCallService starts the service only if it is not
 * already running, and then stores call_is_active as true. getContactName uses mContext, so
 * onReceive must set mContext before calling it.
 */
package com.example.announcer.BroadCastFolder_skiesapp;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.example.announcer.MyDefualtsAppClass_skiesapp;
import com.example.announcer.MySharedActivityClass_skiesapp;
import com.example.announcer.R;
import com.example.announcer.ServiceFolder.MyServiceForCall_skiesapp;

import java.util.Iterator;
import java.util.List;

public class MyReceiverForCall_skiesapp extends BroadcastReceiver {

    private static String TAG = MyReceiverForCall_skiesapp.class.getSimpleName();

    Context mContext;
    private AudioManager audioManager;
    /**
     * Reset to 1 on each pre-Q broadcast; this class never reads it.
     */
    static int countRepeatSpeakingName = 1;
    private List<ActivityManager.RunningServiceInfo> services;

    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;

    /**
     * Master switch from the "call" preference, 1 when unset; every ringer-mode branch starts the
     * service only when it equals 1.
     */
    int call;

    Intent callServices;

    /**
     * Static so the service can read the caller on pre-Q releases. It holds "Unknown" when the
     * contact lookup fails, and "" after a state other than ringing, idle or off-hook.
     */
    public static String incomingCallerName;
    private SharedPreferences.Editor callStatusEditor;
    private ActivityManager.RunningServiceInfo runningServiceInfo;
    String contactName;

    String stateStr;

    /**
     * This class never assigns it, so the idle branches here always store false under
     * call_is_active.
     */
    Boolean callActive=false;

    @Override
    public void onReceive(Context context, Intent intent) {

        mContext = context;
        sharedPreferences = context.getSharedPreferences("SpeakCallerName", Context.MODE_PRIVATE);

        callServices = new Intent(mContext, MyServiceForCall_skiesapp.class);
        // Read once per broadcast, so a change to the preference takes effect at the next state
        // change.
        call = sharedPreferences.getInt("call", 1);

        // On Q and newer, ringing is not handled here, and the service takes the caller from
        // Constants.incomingNumber instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

            stateStr = intent.getExtras().getString(TelephonyManager.EXTRA_STATE);

            // Idle means the call has ended. Clearing call_is_active lets startCallService's check
            // pass again at the next ringing when AnnounceCallActive is not 1.
            if (stateStr.equals(TelephonyManager.EXTRA_STATE_IDLE)) {

                context.stopService(new Intent(context,MyServiceForCall_skiesapp.class));
                setCallStatus(false,context);

                MySharedActivityClass_skiesapp.getInstance().saveBooleanToPreferences(context.
                                getResources().getString(R.string.call_is_active),callActive,
                        context);
            } else if (stateStr.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
                // Off-hook means the call was answered or placed, so speaking stops.
                // call_is_active is left unchanged here and is cleared only at idle.
                context.stopService(new Intent(context,MyServiceForCall_skiesapp.class));
                setCallStatus(false,context);
            }
        } else {

            countRepeatSpeakingName = 1;
            try {
                stateStr = intent.getExtras().getString(TelephonyManager.EXTRA_STATE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Passed to getContactName, which returns "Unknown" when the number matches no
            // contact.
            String number = intent.getExtras().getString(TelephonyManager.EXTRA_INCOMING_NUMBER);


            if (stateStr.equals(TelephonyManager.EXTRA_STATE_RINGING)) {

                audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

                // CALL_STATUS marks a ringing call until an idle or off-hook broadcast resets it
                // to false.
                if (!getCallStatus(context)) {
                    setCallStatus(true, context);
                }

                // The service is started only when this battery check passes. Otherwise only the
                // caller name is resolved.
                if (MyDefualtsAppClass_skiesapp.getInstance().isBatteryAvailable(context)) {

                    // Resolved before the mode switch so the name is in place when the service's
                    // speakOut reads it.
                    incomingCallerName = getContactName(number);
                    // Silent and vibrate each need their own opt-in flag equal to 1 as well as
                    // call == 1, while normal mode needs only call == 1. sound_off true tells the
                    // service to leave the ring volume alone.
                    switch (audioManager.getRingerMode()) {
                        case AudioManager.RINGER_MODE_SILENT:

                            if (sharedPreferences.getInt("AnnounceSilentMode", 0) == 1 && call == 1) {
                                // commit writes synchronously, so sound_off is stored before the
                                // service starts and reads it.
                                editor = context.getSharedPreferences("SpeakCallerName", Context.MODE_PRIVATE).edit();
                                editor.putBoolean("sound_off", true);
                                editor.commit();
                                startCallService(context);
                            } else {
                                return;
                            }
                            return;
                        case AudioManager.RINGER_MODE_VIBRATE:

                            if (sharedPreferences.getInt("AnnounceVibratetMode", 0) == 1 && call == 1) {

                                editor = context.getSharedPreferences("SpeakCallerName", Context.MODE_PRIVATE).edit();
                                editor.putBoolean("sound_off", true);
                                editor.commit();
                                startCallService(context);
                            } else {
                                return;
                            }
                            return;
                        case AudioManager.RINGER_MODE_NORMAL:

                            if (call == 1) {

                                editor = context.getSharedPreferences("SpeakCallerName", Context.MODE_PRIVATE).edit();
                                // sound_off false lets the service lower the ring volume before
                                // speaking, if AnnounceLowerTones is 1.
                                editor.putBoolean("sound_off", false);
                                editor.commit();

                                startCallService(context);
                            }
                            return;
                    }
                    return;
                } else {
                    incomingCallerName = getContactName(number);
                }
            } else if (stateStr.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                context.stopService(new Intent(context,MyServiceForCall_skiesapp.class));
                setCallStatus(false, context);

                MySharedActivityClass_skiesapp.getInstance().saveBooleanToPreferences(context.
                        getResources().getString(R.string.call_is_active),callActive, context);

            } else if (stateStr.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {

                context.stopService(new Intent(context,MyServiceForCall_skiesapp.class));
                setCallStatus(false, context);
            } else {
                // Any other state clears the caller name and stops the service if it is running.
                incomingCallerName = "";
                stopCallService(mContext);
            }
        }

    }

    private boolean getCallStatus(Context context) {
        return context.getSharedPreferences("SpeakCallerName",Context.MODE_PRIVATE)
                .getBoolean("CALL_STATUS",false);
    }

    /**
     * apply saves asynchronously, but getCallStatus sees the new value at once through the same
     * preferences file.
     */
    private void setCallStatus(boolean status, Context context) {

        callStatusEditor=context.getSharedPreferences("SpeakCallerName",Context.MODE_PRIVATE).edit();
        callStatusEditor.putBoolean("CALL_STATUS",status);
        callStatusEditor.apply();

    }

    /**
     * Returns true only if a running service's class name is MyServiceForCall_skiesapp's. Any
     * exception counts as not running.
     */
    public boolean isTextToSpeechRunning(Context context) {

        try {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

            String serviceName = MyServiceForCall_skiesapp.class.getName();
            boolean flag = false;

            services = manager.getRunningServices(Integer.MAX_VALUE);

            Iterator<ActivityManager.RunningServiceInfo> iter = services.iterator();

            while (iter.hasNext()) {
                runningServiceInfo = iter.next();

                if (serviceName.equals(runningServiceInfo.service.getClassName())) {
                    flag = true;
                    break;
                }
            }

            if (flag) {
                return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * With AnnounceCallActive at 1, the service starts whenever it is not running. Otherwise it
     * also needs call_is_active to be false. For example, a first ring stores true, so a second
     * ring before idle does not restart the service even after it has stopped on its own.
     */
    public void startCallService(Context context) {

        if(sharedPreferences.getInt("AnnounceCallActive",0)==1) {
            if(isTextToSpeechRunning(context)) {
                return;
            }
            else { if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                Log.d(TAG, "startCallService: ORIO");
                context.startForegroundService(new Intent(context, MyServiceForCall_skiesapp.class));
            }else{
                context.startService(new Intent(context, MyServiceForCall_skiesapp.class));
            }


                MySharedActivityClass_skiesapp.getInstance().saveBooleanToPreferences(context.
                        getResources().getString(R.string.call_is_active), true, context);
            }
        }
        else {
            if(!MySharedActivityClass_skiesapp.getInstance().getBooleanValueFromPreference(context.
                    getResources().getString(R.string.call_is_active), false, context)) {
                if(isTextToSpeechRunning(context)) {
                    return;
                }
                else {
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        context.startForegroundService(new Intent(context,MyServiceForCall_skiesapp.class));
                    }

                    else {
                        context.startService(new Intent(context, MyServiceForCall_skiesapp.class));
                    }

                    MySharedActivityClass_skiesapp.getInstance().saveBooleanToPreferences(context.
                            getResources().getString(R.string.call_is_active), true, context);
                }
            }
        }

    }

    /**
     * The running check avoids a stopService call when nothing is running.
     */
    public void stopCallService(Context context) {
        if (isTextToSpeechRunning(context)) {
            context.stopService(new Intent(context, MyServiceForCall_skiesapp.class));
        }
    }

    /**
     * Queries PhoneLookup with the URL-encoded number and returns DISPLAY_NAME from the first row.
     * It returns "Unknown" when there are no rows or any exception occurs, and the service
     * compares that exact word, ignoring case, to choose its unknown-caller phrase.
     */
    public String getContactName(final String phoneNumber) {

        try {
            Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));

            String[] projection = new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME};

            Cursor cursor = mContext.getContentResolver().query(uri, projection, null, null, null);


            if (cursor.moveToFirst()) {
                contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
                cursor.close();
                return contactName;
            }
            cursor.close();

        } catch (Exception e) {

        }

        return "Unknown";

    }

}
