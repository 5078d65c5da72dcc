/*
 * Speaks an incoming caller's name by text-to-speech a configured number of times, optionally
 * lowering the ring volume while it speaks. onCreate loads settings from "SpeakCallerName",
 * creates the speech engine and shake detector, and enters the foreground on Android O and newer.
 * When the engine is ready, onInit sets the language and runs callRunnable, which speaks once and
 * installs the progress listener. Each finished utterance posts callRunnable again after the delay
 * until count passes repeatAnnouncement, and then the service stops. onDestroy shuts the engine
 * down, cancels pending repeats and restores the ring volume three seconds later.
 */
package com.example.announcer.ServiceFolder;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.provider.ContactsContract;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.example.announcer.AppListeners.My_HandShake_Listner_skiesapp;
import com.example.announcer.BroadCastFolder_skiesapp.MyReceiverForCall_skiesapp;
import com.example.announcer.Constants;
import com.example.announcer.MainActivity;
import com.example.announcer.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class MyServiceForCall_skiesapp extends Service implements TextToSpeech.OnInitListener, TextToSpeech.OnUtteranceCompletedListener, My_HandShake_Listner_skiesapp.Listener {

    SharedPreferences sharedPreferences;
    TextToSpeech textToSpeech;

    /**
     * Ring level saved by lowerVolume and written back by restoreVolume.
     */
    int ringVolume;

    int currentRingVolume = 1;

    /**
     * Incremented before each utterance and compared in onDone. With repeatAnnouncement 3,
     * utterances run at counts 2, 3 and 4, and onDone at 4 stops the service, so there are three
     * announcements. A value of 0 or less gives one announcement.
     */
    int count = 1;

    /**
     * Milliseconds between the end of one utterance and the start of the next, 2000 by default.
     */
    int delayAnnouncement;
    int repeatAnnouncement;

    boolean vibration_or_silent_mode;
    String before_announcnmnt_pref;
    String after_announcment_pref;
    int volumeLower;

    Context mContext;

    /**
     * Set true in onCreate and not changed in this class, so lowerVolume drops the ring level to
     * 1.
     */
    boolean PauseRingtone;

    My_HandShake_Listner_skiesapp shakeDetector;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {

        Log.d("TAG", "onCreate: CallSevice");

        mContext = this;

        // The engine starts asynchronously, and speaking begins only from onInit.
        textToSpeech = new TextToSpeech(this, this);

        PauseRingtone = true;

        sharedPreferences = mContext.getSharedPreferences("SpeakCallerName", Context.MODE_PRIVATE);

        delayAnnouncement = sharedPreferences.getInt("DelayInMilliSeconds", 2000);

        repeatAnnouncement = sharedPreferences.getInt("RepeatSpeakCount", 3);

        before_announcnmnt_pref = sharedPreferences.getString("Before_announcment_pref","Excuse me ");
        after_announcment_pref = sharedPreferences.getString("After_announcment_pref","is calling you");

        SensorManager senSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

        shakeDetector = new My_HandShake_Listner_skiesapp(MyServiceForCall_skiesapp.this) {
            @Override
            public void hearShake() {

            }
        };
        shakeDetector.start(senSensorManager);

        // Receivers start this service with startForegroundService on Android O and newer, which
        // requires startForeground soon after creation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startMyOwnForeground();
        }

    }

    @Override
    public void onInit(int status) {

        try {
            if (status == TextToSpeech.SUCCESS) {


                // Language code from the "key1" preference, "eng" when unset.
                Locale locale = new Locale(sharedPreferences.getString("key1", "eng"));

                // Ask the engine to install voice data when the language is not fully available
                if (textToSpeech.isLanguageAvailable(locale) != TextToSpeech.LANG_AVAILABLE) {

                    Intent checkTTSIntent = new Intent();
                    checkTTSIntent.setAction("android.speech.tts.engine.INSTALL_TTS_DATA");
                    ArrayList<String> languageDataFileArr = new ArrayList<String>();
                    languageDataFileArr.add(sharedPreferences.getString("key1", "eng"));
                    checkTTSIntent.putStringArrayListExtra("checkVoiceDataFor", languageDataFileArr);
                    // A service can only start an activity in a new task.
                    checkTTSIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(checkTTSIntent);
                }

                int result = textToSpeech.setLanguage(locale);

                // With missing data or an unsupported language, nothing is announced and the service
                // ends.
                if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                    stopSelf();
                } else {

                    // callRunnable speaks at once and registers the listener; RepeatAnnounce then
                    // installs an equivalent listener again.
                    if (sharedPreferences.getInt("call", 1) == 1) {
                        callRunnable.run();
                        RepeatAnnounce();
                    }
                }

            } else if (status == TextToSpeech.ERROR) {
                // On ERROR the service keeps running without speaking.
                Log.e("Engine", "Unable to initialize Text-To-Speech engine");
            }

        } catch (Exception e) {
            stopSelf();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // The speech lists start the service with Orio true only to end it, as the SMS service does.
        if (intent != null && intent.getBooleanExtra("Orio", false)) {
            stopSelf();
        }

        // START_STICKY lets the system recreate the service with a null intent, which is why the
        // intent is null-checked above.
        return Service.START_STICKY;
    }

    /**
     * Uses the package name as the channel ID and notification ID 3. Tapping the notification
     * opens MainActivity through a task stack. Any exception is only logged, leaving the service
     * outside the foreground.
     */
    private void startMyOwnForeground() {

        try{
            Intent notificationIntent = new Intent(this, MainActivity.class);
            String NOTIFICATION_CHANNEL_ID = getApplicationContext().getPackageName();
            NotificationChannel mChannel=null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, getResources().getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mChannel.setLightColor(Color.BLUE);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                mChannel.setAllowBubbles(true);

            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                manager.createNotificationChannel(mChannel);
            }
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID).setSmallIcon(R.drawable.ic_launcher);
            String appName = getResources().getString(R.string.app_name);
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(getApplicationContext());
            stackBuilder.addNextIntent(notificationIntent);
            notificationBuilder.setContentIntent(stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            Notification notification = notificationBuilder.setContentTitle(appName).setContentText("Call service is running...").setPriority(NotificationCompat.PRIORITY_DEFAULT).setCategory(Notification.CATEGORY_EVENT).build();

            startForeground(3, notification);
        }catch (Exception e){
            e.printStackTrace();
        }


    }

    /**
     * Speaks one announcement, then (re)installs the listener that schedules the next one.
     */
    Runnable callRunnable = new Runnable() {
        @Override
        public void run() {
            speakOut();
            RepeatAnnounce();
        }
    };

    private String callFrom = "";
    private Handler handler = new Handler();

    @Override
    public void onUtteranceCompleted(String utteranceId) {
        stopSelf();
    }

    public void speakOut() {

        try {

            // Incremented before speaking, so onDone sees the count of the utterance that just
            // finished.
            ++count;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                callFrom = Constants.incomingNumber;
            } else {
                callFrom = MyReceiverForCall_skiesapp.incomingCallerName;
            }

            // With no call to announce, as after a start at boot, the service ends, so that the
            // next call starts it anew.
            if (callFrom == null) {
                stopSelf();
                return;
            }

            // Without an utterance ID, the engine sends no progress callbacks, so onDone would
            // never schedule repeats.
            HashMap<String, String> iVoiceInput = new HashMap<String, String>();
            iVoiceInput.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "utteranceID");

            // Stored by the receiver; true in silent or vibrate mode, where the ring volume is
            // left alone.
            vibration_or_silent_mode = sharedPreferences.getBoolean("sound_off", false);

            volumeLower = sharedPreferences.getInt("AnnounceLowerTones", 1);

            // Matches the "Unknown" fallback from the receiver's contact lookup, ignoring case.
            if (callFrom.equalsIgnoreCase("Unknown")) {

                String unknownText = getResources().getString(R.string.an_unknown) + " ";

                if (volumeLower == 1) {
                    if (!vibration_or_silent_mode) {
                        lowerVolume();
                    }
                } else {
                    Log.d("Volumer", "False");
                }
                textToSpeech.setSpeechRate(sharedPreferences.getFloat("rate", 1.0f));
                textToSpeech.setPitch(sharedPreferences.getFloat("pitch", 1.0f));
                // QUEUE_FLUSH drops any queued speech, so a repeat never stacks on an earlier one.
                textToSpeech.speak(before_announcnmnt_pref+" " + unknownText +" " + after_announcment_pref, TextToSpeech.QUEUE_FLUSH, iVoiceInput);

            } else {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                    // On Q and newer the stored value is a phone number, so it is turned into a
                    // contact name here.
                    callFrom = nameByNumber(callFrom, MyServiceForCall_skiesapp.this);
                }

                if (volumeLower == 1) {
                    if (!vibration_or_silent_mode) {
                        lowerVolume();
                    }
                } else {
                    Log.d("Volumer", "False");
                }

                textToSpeech.setSpeechRate(sharedPreferences.getFloat("rate", 1.0f));
                textToSpeech.setPitch(sharedPreferences.getFloat("pitch", 1.0f));
                textToSpeech.speak(before_announcnmnt_pref+" "+ callFrom+" " + after_announcment_pref, TextToSpeech.QUEUE_FLUSH, iVoiceInput);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Saves the current ring level in ringVolume, then sets the ring stream to 1 while
     * PauseRingtone is true.
     */
    private void lowerVolume() {

        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        ringVolume = audioManager.getStreamVolume(AudioManager.STREAM_RING);
        int musicVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        currentRingVolume = ringVolume;

        System.out.println("Music Volume:" + musicVolume);

        int reduceAudioBy = 300;

        int changeVolumeBy = musicVolume * reduceAudioBy / 100;

        if (PauseRingtone) {
            audioManager.setStreamVolume(AudioManager.STREAM_RING, 1, -100);
        } else {
            audioManager.setStreamVolume(AudioManager.STREAM_RING, ringVolume, -100);
        }
    }

    /**
     * Writes the saved ring level back with no UI flags, ignoring any exception the audio service
     * throws.
     */
    public void restoreVolume() {
        try {
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

            audioManager.setStreamVolume(AudioManager.STREAM_RING, ringVolume, 0);
        } catch (Exception e) {

        }
    }

    public void RepeatAnnounce() {

        textToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String s) {

            }

            @Override
            public void onDone(String s) {

                // onDone runs on the speech engine's thread. The next announcement is posted on
                // handler after the delay, so onDestroy's removeCallbacks cancels it.
                if (count <= repeatAnnouncement) {

                    // Restoring between utterances lets the phone ring at full volume during the
                    // delay, and the next speakOut lowers it again.
                    if (volumeLower == 1) {
                        if (!vibration_or_silent_mode) {
                            restoreVolume();
                        }
                    }

                    handler.postDelayed(callRunnable, delayAnnouncement);
                } else {

                    // Stopping the service runs onDestroy, which shuts the engine down and
                    // restores the volume.
                    mContext.stopService(new Intent(mContext, MyServiceForCall_skiesapp.class));
                }
            }

            @Override
            public void onError(String s) {
                // In silent or vibrate mode the volume was never lowered, so there is nothing to
                // restore.
                if (vibration_or_silent_mode) {

                } else {

                    restoreVolume();
                }
            }
        });
    }

    /**
     * Returns DISPLAY_NAME from the first PhoneLookup row, or "unknown" when the query fails or
     * finds no row.
     */
    public static String nameByNumber(String phone, Context context) {

        String name = "unknown";

        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phone));

        Cursor cursor = null;

        if (uri != null) {

            try {
                cursor = context.getContentResolver().query(
                        uri,
                        new String[]{ContactsContract.CommonDataKinds.Phone._ID,
                                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,},
                        null,
                        null,
                        null);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        try {

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToNext();
                name = cursor
                        .getString(cursor
                                .getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
            }
        } catch (Throwable e) {
            cursor.close();
        }

        if (cursor != null) {
            cursor.close();
        }

        return name;
    }

    @Override
    public void onDestroy() {

        if (textToSpeech != null) {
            textToSpeech.stop();
            textToSpeech.shutdown();
        }

        // Cancels a repeat that is already posted, so no speech is attempted after shutdown.
        handler.removeCallbacks(callRunnable);
        shakeDetector.stop((SensorManager) getSystemService(SENSOR_SERVICE));


        // Sleeping on a separate thread keeps onDestroy from blocking the main thread while the
        // ring volume waits three seconds to be restored.
        new Thread() {
            @Override
            public void run() {
                try {
                    sleep(3000);

                    if (volumeLower == 1) {
                        if (!vibration_or_silent_mode) {
                            restoreVolume();
                        }
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();

        super.onDestroy();
    }

    @Override
    public void hearShake() {
        // StopWhileShakes defaults to 1, so shaking the phone ends the announcement unless the
        // user turned this off.
        if (sharedPreferences.getInt("StopWhileShakes", 1) == 1) {
            stopSelf();
        }
    }
}
