/*
 * A foreground service that reads an incoming message aloud. onCreate builds the speech engine,
 * registers a settings observer and a shake detector, and on API 26+ goes foreground at once on a
 * silent channel. Once the engine is ready, onInit sets the language and calls speakOut when the
 * sms or sender_contact flag is 1. speakOut reads the sender and text that
 * ServiceNotificationForSMS_skiesapp keeps in its statics and posts an Announcing notification
 * under mId. It then speaks with mId as the utterance ID, so the completion callbacks can cancel
 * that notification before the service stops. A shake, a stop extra or a finished utterance ends
 * the service, and onDestroy releases the engine, observer and detector.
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
import android.graphics.Color;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.example.announcer.AppListeners.DetectVolumer_skiesapp;
import com.example.announcer.AppListeners.My_HandShake_Listner_skiesapp;
import com.example.announcer.MainActivity;
import com.example.announcer.R;
import com.example.announcer.StopSpeakingSmsActivity_skiesapp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class ServiceForSMS_skiesapp extends Service implements TextToSpeech.OnInitListener, TextToSpeech.OnUtteranceCompletedListener, My_HandShake_Listner_skiesapp.Listener {
    private static final String TAG = "ServiceForSMS_skiesapp";
    String after_sms_announcment_pref;
    private SharedPreferences sharedPreferences;
    private TextToSpeech textToSpeech;
    private Context mContext;
    String before_sms_announcnmnt_pref;

    public static String mtitle = "";
    public static String message = "";
    /**
     * Static and set in onCreate; onInit's listener, onUtteranceCompleted, getNotificationBar and
     * hearShake all use it.
     */
    public static NotificationManager mNotificationManager;
    /**
     * mId has three roles: the Announcing notification ID, that notification's PendingIntent
     * request code, and, as the string "111", the utterance ID that the callbacks match.
     */
    public int mId = 111;
    private DetectVolumer_skiesapp volumeDetecor;
    private My_HandShake_Listner_skiesapp mShakeDetector;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate: ");
        mContext = this;
        // Must be assigned before any speech callback or shake can arrive, since those paths call
        // methods on it.
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        sharedPreferences = getSharedPreferences("SpeakCallerName", Context.MODE_PRIVATE);
        // onInit is called back later; nothing here waits for the engine.
        textToSpeech = new TextToSpeech(this, this);
        before_sms_announcnmnt_pref = sharedPreferences.getString("before_sms_announcment_pref", "You have a message from");
        after_sms_announcment_pref = sharedPreferences.getString("after_sms_announcment_pref", "and the message is");
        // The Handler is made on the thread running onCreate, which is the main thread, so the
        // observer's callbacks are delivered there.
        volumeDetecor = new DetectVolumer_skiesapp(ServiceForSMS_skiesapp.this, new Handler());
        // The true argument also reports changes under any child URI of Settings.System, not only
        // the root.
        getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, volumeDetecor);

        mShakeDetector = new My_HandShake_Listner_skiesapp(this) {
            @Override
            public void hearShake() {

            }
        };
        mShakeDetector.start((SensorManager) getSystemService(SENSOR_SERVICE));

        // A service started through startForegroundService must call startForeground soon after,
        // so this is done in onCreate, before the engine is even ready.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startServiceOreoCondition();
        }
    }

    /**
     * Another foreground setup: it makes a default-importance channel named after the app and
     * keyed by the package name, with a tap that opens MainActivity, and goes foreground under ID
     * 3. Any exception is only printed.
     */
    public void getting_orieo_notification() {
        Log.d(TAG, "getting_orieo_notification: ");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                Intent notificationIntent = new Intent(this, MainActivity.class);
                String NOTIFICATION_CHANNEL_ID = getApplicationContext().getPackageName();
                String channelName = getResources().getString(R.string.app_name);
                NotificationChannel chan = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_DEFAULT);
                chan.setLightColor(Color.BLUE);
                chan.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
                // Bubbles can be allowed on a channel only from API 29.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    chan.setAllowBubbles(true);
                }
                NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                manager.createNotificationChannel(chan);

                NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
                notificationBuilder.setSmallIcon(R.drawable.ic_launcher);
                String title = getResources().getString(R.string.app_name);
                TaskStackBuilder stackBuilder = TaskStackBuilder.create(getApplicationContext());
                stackBuilder.addNextIntent(notificationIntent);
                // PendingIntents must state their mutability from API 31; FLAG_UPDATE_CURRENT
                // refreshes an existing one with request code 0 instead of making a second.
                PendingIntent pendgingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                notificationBuilder.setContentIntent(pendgingIntent);
                startForeground(3, notificationBuilder.setContentTitle(title).setContentText("Sms service running...").setPriority(NotificationCompat.PRIORITY_DEFAULT).setCategory(Notification.CATEGORY_EVENT).build());
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    /**
     * Makes the my_service channel with IMPORTANCE_NONE, so the required foreground notification
     * is not shown to the user, and goes foreground on it.
     */
    private void startServiceOreoCondition() {
        String CHANNEL_ID = "my_service";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    "Sms service running...",
                    NotificationManager.IMPORTANCE_NONE);

            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        }

        // The builder sits outside the version check, but onCreate calls this method only on API
        // 26+, where the channel exists.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID);

        Notification notification = notificationBuilder
                .setSmallIcon(R.mipmap.ic_launcher)
                .setCategory(Notification.CATEGORY_SERVICE)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .build();

        // ID 101 differs from mId, so cancelling the Announcing notification leaves the foreground
        // one in place.
        startForeground(101, notification);

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onInit(int status) {
        try {
            if (status == TextToSpeech.SUCCESS) {
                // The listener is attached before any speak call, so onDone fires for every
                // utterance this service queues.
                textToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                    @Override
                    public void onStart(String utteranceId) {
                    }


                    @Override
                    public void onDone(String utteranceId) {

                        // The IDs are compared as strings: "" + 111 gives "111", the same value
                        // put into the speak map.
                        if (utteranceId.equals("" + mId)) {
                            mNotificationManager.cancel(mId);
                            Log.d("testing", utteranceId);
                        }
                        // Runs for every finished utterance, whether or not its ID matched.
                        stopSelf();
                    }

                    @Override
                    public void onError(String utteranceId) {

                    }

                });
                Locale locale = new Locale(sharedPreferences.getString("key1", "eng"));
                // Any answer but LANG_AVAILABLE opens the installer, even a country-level match.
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
                int result = textToSpeech.setLanguage(locale);
                // Either result means the engine cannot speak this locale.
                if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                    Log.i("Language: ", "Language is not Available");
                    stopSelf();

                } else {
                    int sms_sender = sharedPreferences.getInt("sender_contact", 0);
                    int sms = sharedPreferences.getInt("sms", 0);
                    Log.d("TAG", "onInitSpeakinggggggggg: ");
                    // Either flag at 1 calls speakOut, which decides what text to speak. With both
                    // off, as Home leaves them by default, there is nothing to speak and the service
                    // ends.
                    if (sms == 1 || sms_sender == 1) {
                        speakOut();
                    } else {
                        stopSelf();
                    }
                }
            }
            else if (status==TextToSpeech.ERROR)
            {
                // On ERROR only a log line is written and the service stays in the foreground.
                Log.i("Not Initialize: ", "Text-To-Speech engine");

            }
        } catch (Exception e) {

            e.printStackTrace();

        }
    }

    /**
     * Builds the sentence from the stored prefix and suffix, the sender and, when sender_contact
     * is 1, the message text. Both speak calls use QUEUE_FLUSH, so with sms and sender_contact
     * both 1 the sender-only line is replaced by the sender-and-text line, and only the latter is
     * heard.
     */
    private void speakOut() {

        try {
            HashMap<String, String> map = new HashMap<>();
            // One ID serves both speak calls, so either completion cancels the same notification.
            map.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "" + mId);
            // The sender is written by the notification listener and is null until a matching
            // notification arrives, as after a start at boot. With nothing to announce the service
            // ends before posting its Announcing notification, so that the next SMS starts it anew.
            if (ServiceNotificationForSMS_skiesapp.senderNumber == null) {
                stopSelf();
                return;
            }
            // Posted before speaking so the user can tap it to stop while speech is still running.
            getNotificationBar();

            if (sharedPreferences.getInt("sms", 0) == 1) {
                String senderNumber = ServiceNotificationForSMS_skiesapp.senderNumber;
                Log.d(TAG, "speakOut: "+senderNumber);
                // A sender containing "+" (a raw number with a country code) or equal to "Unknown"
                // in any case is replaced by the unknown_number string; any other title, such as a
                // contact name, is spoken as it stands.
                if (senderNumber.contains("+") || senderNumber.equalsIgnoreCase("Unknown")) {
                    String unknowNum = getResources().getString(R.string.unknown_number);

                    textToSpeech.setSpeechRate(sharedPreferences.getFloat("rate", 1.0f));
                    textToSpeech.setPitch(sharedPreferences.getFloat("pitch", 1.0f));
                    // Each dash becomes a space, so "555-0100" is spoken as "555 0100".
                    textToSpeech.speak(before_sms_announcnmnt_pref + " " + unknowNum.replace("-", " "), TextToSpeech.QUEUE_FLUSH, map);
                } else {
                    textToSpeech.setSpeechRate(sharedPreferences.getFloat("rate", 1.0f));
                    textToSpeech.setPitch(sharedPreferences.getFloat("pitch", 1.0f));
                    textToSpeech.speak(before_sms_announcnmnt_pref + " " + senderNumber.replace("-", " "), TextToSpeech.QUEUE_FLUSH, map);
                }
            }


            if (sharedPreferences.getInt("sender_contact", 0) == 1) {
                // Both statics are read at speak time, so a notification posted between the start
                // and onInit changes what is said.
                final String num = ServiceNotificationForSMS_skiesapp.senderNumber;
                final String msg = ServiceNotificationForSMS_skiesapp.message;

                if (num.contains("+") || num.equalsIgnoreCase("Unknown")) {
                    String unknowNum = getResources().getString(R.string.unknown_number);

                    textToSpeech.setSpeechRate(sharedPreferences.getFloat("rate", 1.0f));
                    textToSpeech.setPitch(sharedPreferences.getFloat("pitch", 1.0f));
                    textToSpeech.speak(before_sms_announcnmnt_pref + " " + unknowNum.replace("-", " ") + " " + after_sms_announcment_pref + " " + msg, TextToSpeech.QUEUE_FLUSH, map);
                } else {
                    textToSpeech.setSpeechRate(sharedPreferences.getFloat("rate", 1.0f));
                    textToSpeech.setPitch(sharedPreferences.getFloat("pitch", 1.0f));
                    textToSpeech.speak(before_sms_announcnmnt_pref + " " + num.replace("-", " ") + " " + after_sms_announcment_pref + " " + msg, TextToSpeech.QUEUE_FLUSH, map);
                }

            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onUtteranceCompleted(String utteranceId) {
        // On API 26 itself, the stopService path is taken, because the test is "> O".
        if (utteranceId.equals("" + mId)) {
            mNotificationManager.cancel(mId);
        }
        Log.d(TAG, "onUtteranceCompleted: ");
        // Above API 26 the service stops itself; otherwise it asks for this same class to be
        // stopped by intent, and both end the service.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
            stopSelf();
        } else {
            stopService(new Intent(ServiceForSMS_skiesapp.this, ServiceForSMS_skiesapp.class));
        }
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand: ");
        // A true request_stop or Orio ends the service, after onCreate has already called
        // startForeground.
        if (intent != null && (intent.getBooleanExtra("request_stop", false))) {
            stopSelf();
        }

        if (intent != null && intent.getExtras() != null) {
            boolean val = intent.getBooleanExtra("Orio", false);
            Log.d(TAG, "onStartCommand: " + val);
            if (val) {
                stopSelf();
            }
        }
        // START_STICKY lets the system restart the service with a null intent, which the null
        // checks above allow for; the restart runs onCreate and onInit again, and speakOut reads
        // whatever the statics hold then.
        return START_STICKY;

    }

    /**
     * Posts the Announcing notification under mId; tapping it opens
     * StopSpeakingSmsActivity_skiesapp and auto-cancel removes it.
     */
    public void getNotificationBar() {

        // From API 26 on a notification shows only on an existing channel.
        String channelId = "announcing";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mNotificationManager.createNotificationChannel(new NotificationChannel(channelId,
                    getResources().getString(R.string.announcing), NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle(getResources().getString(R.string.announcing))
                        .setContentText(getResources().getString(R.string.remove_tab)).setAutoCancel(true);

        Intent resultIntent = new Intent(this, StopSpeakingSmsActivity_skiesapp.class);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);

        // Adds the parent activities declared for that activity in the manifest, so Back from it
        // leads to them and not out of the app.
        stackBuilder.addParentStack(StopSpeakingSmsActivity_skiesapp.class);
        stackBuilder.addNextIntent(resultIntent);
        // mId as request code keeps this PendingIntent apart from the one made with request code 0
        // in getting_orieo_notification.
        PendingIntent resultPendingIntent =
                stackBuilder.getPendingIntent(
                        mId,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
                );
        mBuilder.setContentIntent(resultPendingIntent);

        Notification notification = mBuilder.build();

        // FLAG_ONLY_ALERT_ONCE keeps a repost under the same ID from sounding or vibrating again.
        notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;


        mNotificationManager.notify(mId, notification);
    }

    @Override
    public void onDestroy() {
        Log.d("TAG", "onDestroy: ");

// Don't forget to shutdown tts!
        if (textToSpeech != null) {
            // Stopping before shutdown cuts off any utterance still playing.
            textToSpeech.stop();
            textToSpeech.shutdown();
            super.onDestroy();
            stopSelf();
            stopForeground(true);
        }
        try {
            // Undoes the registration and the detector start from onCreate; an
            // IllegalStateException here is printed, not thrown.
            getContentResolver().unregisterContentObserver(volumeDetecor);
            mShakeDetector.stop((SensorManager) getSystemService(SENSOR_SERVICE));
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        Log.d("testing", "onDestroy: ");
        super.onDestroy();
    }

    @Override
    public void hearShake() {
        try {
            // StopWhileShakes defaults to 1, so a shake silences speech unless the setting holds
            // another value.
            int stopWhileShakes = sharedPreferences.getInt("StopWhileShakes", 1);
            if (stopWhileShakes == 1) {
                if (textToSpeech != null) {
                    // The engine is released at once, before the service ends, so speech stops
                    // even if the stop takes effect later.
                    textToSpeech.stop();
                    textToSpeech.shutdown();
                }
                // Removes the Announcing notification, since no completion callback will cancel it
                // after the engine is shut down.
                mNotificationManager.cancel(mId);
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                    stopSelf();
                } else {
                    stopService(new Intent(this, ServiceForSMS_skiesapp.class));
                }
            }
        } catch (NullPointerException e) {

        }

    }

}
