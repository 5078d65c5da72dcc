/*
 * A service that speaks one notice through text-to-speech and then stops itself. Its settings come
 * from the SpeakCallerName preferences and are read once in onCreate, so later changes apply only
 * to the next start. The engine's asynchronous onInit picks the language and may open the
 * voice-data installer. When the stored call flag is 1, onInit then speaks. Finishing the
 * utterance ends the service, and so does a shake while shake_device is true. onDestroy releases
 * the engine and the shake detector.
 */
package com.example.announcer.ServiceFolder;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.IBinder;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.Log;

import com.example.announcer.AppListeners.My_HandShake_Listner_skiesapp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class MyserviceNotification_skiesapp extends Service implements TextToSpeech.OnInitListener, TextToSpeech.OnUtteranceCompletedListener, My_HandShake_Listner_skiesapp.Listener {

    int currentRingVolume = 1;
    boolean PauseRingtone;
    /**
     * Starts at 1; the utterance listener compares it with repeatAnnouncement to choose which
     * service to stop.
     */
    int count = 1;
    int delayAnnouncement;
    int repeatAnnouncement;
    /**
     * Built in onCreate and usable only after onInit reports SUCCESS; stopped and shut down in
     * onDestroy.
     */
    private TextToSpeech textToSpeech;
    private SharedPreferences sharedPreferences;

    Context mContext;
    String after_announcment_pref;
    String before_announcnmnt_pref;
    My_HandShake_Listner_skiesapp mShakeDetector;


    @Override
    public void onCreate() {
        mContext = this;
        // Engine start-up is asynchronous: onInit runs later on this service, and nothing can be
        // spoken before then.
        this.textToSpeech = new TextToSpeech(this, this);
        PauseRingtone = true;
        sharedPreferences = getSharedPreferences("SpeakCallerName", Context.MODE_PRIVATE);
        // Defaults apply when a key was never written; a fresh install reads a 2000 ms delay, 3
        // repeats, the prefix "Sir" and the suffix "is calling you".
        delayAnnouncement = sharedPreferences.getInt("DelayInMilliSeconds", 2000);
        repeatAnnouncement = sharedPreferences.getInt("RepeatSpeakCount", 3);
        before_announcnmnt_pref = sharedPreferences.getString("Before_announcment_pref", "Sir");
        after_announcment_pref = sharedPreferences.getString("After_announcment_pref", "is calling you");

        // This service is passed to the detector's constructor, while the anonymous class's own
        // hearShake does nothing.
        mShakeDetector = new My_HandShake_Listner_skiesapp(this) {
            @Override
            public void hearShake() {

            }

        };
        // Started with the sensor manager here and stopped with it in onDestroy, so the two calls
        // must stay paired.
        mShakeDetector.start((SensorManager) getSystemService(SENSOR_SERVICE));

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed, which runs
        // onCreate again and builds a new engine.
        return Service.START_STICKY;
    }

    @Override
    public void onInit(int status) {
        try {
            if (status == TextToSpeech.SUCCESS) {
                // key1 holds the language code; with nothing stored the locale is built from
                // "eng".
                Locale locale = new Locale(sharedPreferences.getString("key1", "eng"));
                // Any answer other than LANG_AVAILABLE opens the installer, including a
                // country-level match such as LANG_COUNTRY_AVAILABLE.
                if (textToSpeech.isLanguageAvailable(locale) != TextToSpeech.LANG_AVAILABLE) {
                    Intent installIntent = new Intent();
                    installIntent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
                    ArrayList<String> voiceDataFor = new ArrayList<String>();
                    voiceDataFor.add(sharedPreferences.getString("key1", "eng"));
                    installIntent.putStringArrayListExtra("checkVoiceDataFor", voiceDataFor);
                    // A service can only start an activity in a new task.
                    installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(installIntent);
                }
                // setLanguage is still tried after the installer opens, because that activity runs
                // on its own and does not hold up this callback.
                int result = textToSpeech.setLanguage(locale);
                // Missing data or an unsupported language means nothing is spoken, and the service
                // ends.
                if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                    stopSelf();
                } else {
                    // Speech starts only when call is 1, which is also its default; any other
                    // value leaves the service running without speaking.
                    if (sharedPreferences.getInt("call", 1) == 1) {
                        // The runnable runs at once on this thread and is not posted to handler.
                        callRunnable.run();
                    }
                    Intent localTest = new Intent();
                    localTest.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
                    startActivity(localTest);

                }
            } else if (status == TextToSpeech.ERROR) {
                // On ERROR only a log line is written and the service keeps running.
                Log.e("Engine", "Unable to initialize Text-To-Speech engine");
            }
        } catch (Exception e) {

        }
    }

    /**
     * Applies the stored rate and pitch (1.0 is normal), then speaks the prefix followed by a
     * fixed phrase, flushing anything still queued; the listener's callbacks receive the utterance
     * ID put into the map.
     */
    public void myspeakOut() {
        HashMap<String, String> map = new HashMap<>();
        map.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "utteranceID");
        textToSpeech.setSpeechRate(sharedPreferences.getFloat("rate", 1.0f));
        textToSpeech.setPitch(sharedPreferences.getFloat("pitch", 1.0f));
        textToSpeech.speak(before_announcnmnt_pref + " You have new Notifcation", TextToSpeech.QUEUE_FLUSH, map);
        textToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {

            }

            @Override
            public void onDone(String utteranceId) {
                // With count at 1 and the default of 3 repeats, 1 > 3 is false and the else branch
                // stops this service; only a stored repeat count below 1 makes this test true,
                // which stops the call service instead.
                if (count > repeatAnnouncement) {
                    mContext.stopService(new Intent(mContext, MyServiceForCall_skiesapp.class));
                } else {
                    try {

                        stopSelf();
                    } catch (Exception e) {
                    }
                }
            }

            @Override
            public void onError(String utteranceId) {

            }
        });
    }

    private Handler handler = new Handler();
    private Runnable callRunnable = new Runnable() {
        @Override
        public void run() {
            myspeakOut();
        }
    };


    /**
     * Older completion callback; it also ends the service.
     */
    @Override
    public void onUtteranceCompleted(String utteranceId) {
        stopSelf();
    }

    @Override
    public void onDestroy() {
// Don't forget to shutdown tts!
        if (textToSpeech != null) {
            textToSpeech.stop();
            textToSpeech.shutdown();
        }

        // Drops any posts of callRunnable still queued on handler.
        handler.removeCallbacks(callRunnable);
        mShakeDetector.stop((SensorManager) getSystemService(SENSOR_SERVICE));

        new Thread() {
            public void run() {
                try {
                    sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
        super.onDestroy();
    }

    @Override
    public void hearShake() {
        // shake_device defaults to true, so a shake ends the service unless the user turned the
        // option off.
        boolean shakedevice = sharedPreferences.getBoolean("shake_device", true);
        if (shakedevice) {
            stopSelf();
        }
    }
}
