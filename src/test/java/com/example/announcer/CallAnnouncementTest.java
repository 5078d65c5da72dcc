/*
 * Drives the call and SMS announcement path under Robolectric. A test screens a call or delivers a
 * phone-state broadcast, then checks which service started, what the text-to-speech engine spoke,
 * the ring volume and the stored flags. Each test starts from setUp's state: one contact, a
 * greeting and a tail around the spoken name, no delay, ring volume 5 and battery at 50 percent.
 * The helpers drain the shadow application's started-service queue, so each assertion sees only
 * the starts made since the last drain. Tests that lower SDK_INT depend on restoreSdk to put it
 * back.
 */
package com.example.announcer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.telecom.Call;
import android.telephony.TelephonyManager;

import com.example.announcer.BroadCastFolder_skiesapp.MyReceiverForCall_skiesapp;
import com.example.announcer.BroadCastFolder_skiesapp.myReceiverForBoot_skiesapp;
import com.example.announcer.ServiceFolder.MyServiceForCall_skiesapp;
import com.example.announcer.ServiceFolder.MyserviceNotification_skiesapp;
import com.example.announcer.ServiceFolder.ServiceForSMS_skiesapp;
import com.example.announcer.ServiceFolder.ServiceNotificationForSMS_skiesapp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.CallDetailsBuilder;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class CallAnnouncementTest {

    /**
     * The "SpeakCallerName" file is the one MyDefualtsAppClass_skiesapp reads the battery
     * threshold from, so values put here change what the code under test sees.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("SpeakCallerName", Context.MODE_PRIVATE);
    private final AudioManager audio = app.getSystemService(AudioManager.class);
    private final BatteryManager battery = app.getSystemService(BatteryManager.class);
    /**
     * Read when the test object is built, before any test changes it, so restoreSdk can put back
     * the runner's level.
     */
    private final int sdk = Build.VERSION.SDK_INT;
    /**
     * The three services that speak; the loops below expect each of them to register one shake
     * listener and to react to engine start and language support in the same way.
     */
    private static final List<Class<? extends Service>> SPEAKERS =
            List.of(MyServiceForCall_skiesapp.class, ServiceForSMS_skiesapp.class, MyserviceNotification_skiesapp.class);

    @Before
    public void setUp() {
        // Maps the number that screenCall and phoneState use to a name, so every expected phrase
        // contains "Alice".
        FakeContacts.install("+15551234567", "Alice");
        // Greeting and tail frame the name as "Hello Alice is calling". commit rather than apply
        // writes the values before any service reads them, and a delay of 0 keeps tests that don't
        // set one fast.
        prefs.edit().putString("Before_announcment_pref", "Hello").putString("After_announcment_pref", "is calling")
                .putInt("DelayInMilliSeconds", 0).commit();
        // 5 is the baseline that tests expect to be lowered during an announcement and restored
        // after it.
        audio.setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        // 50 percent is above the default threshold of 15, so calls pass the battery check unless
        // a test raises the threshold.
        shadowOf(battery).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 50);
    }

    @After
    public void restoreSdk() {
        // Puts back the level captured in sdk after tests that pretend to run on Android 9.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
    }

    /**
     * Screens an incoming call whose handle is the URL-encoded "+15551234567" (%2B is '+').
     * Returns the class name of the last service that screening started, or null when none
     * started.
     */
    private String screenCall() {
        Robolectric.setupService(CallScreeningService_skiesapp.class).onScreenCall(CallDetailsBuilder.newBuilder()
                .setHandle(Uri.parse("tel:%2B15551234567")).setCallDirection(Call.Details.DIRECTION_INCOMING)
                .setExtras(new Bundle()).build());
        return startedService();
    }

    /** The service that was last started, taking each start off the list. */
    private String startedService() {
        // Drains the whole queue so the next call sees no leftovers; when several services
        // started, only the last name is kept.
        String last = null;
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            last = intent.getComponent().getClassName();
        }
        return last;
    }

    private void phoneState(String state) {
        // Calls the receiver directly with the same action and extras that a phone-state broadcast
        // carries, using the contact's number.
        new MyReceiverForCall_skiesapp().onReceive(app, new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "+15551234567"));
    }

    private boolean callIsActive() {
        // Reads the call_is_active flag from the default preferences; false when it was never set.
        return MySharedActivityClass_skiesapp.getInstance().getBooleanValueFromPreference(app.getString(R.string.call_is_active), false, app);
    }

    /**
     * A rate of 1.5 and a pitch of 2 are expected in the engine's parameters as 150 and 200, that
     * is scaled by 100. A repeat count of 2 with a 300 ms delay should give two identical phrases
     * over at least 300 ms.
     */
    @Test
    public void screenedCallFromContactIsAnnouncedWithSavedVoiceRepeatAndDelay() throws Exception {
        prefs.edit().putFloat("rate", 1.5f).putFloat("pitch", 2f).putInt("RepeatSpeakCount", 2)
                .putInt("RepeatSpeakingOption", 1).putInt("DelayInMilliSeconds", 300).commit();
        assertEquals(MyServiceForCall_skiesapp.class.getName(), screenCall());
        // Screening should also mark the call as active before the service runs.
        assertTrue(callIsActive());

        ServiceController<MyServiceForCall_skiesapp> service = Robolectric.buildService(MyServiceForCall_skiesapp.class).create();
        TextToSpeech tts = Speech.ready();
        // While the announcement runs, the ring stream is expected to drop from 5 to 1.
        assertEquals(1, audio.getStreamVolume(AudioManager.STREAM_RING));
        // mParams is the engine's private Bundle of default parameters, so it is read by
        // reflection.
        Bundle voice = ReflectionHelpers.getField(tts, "mParams");
        assertEquals(150, voice.getInt(TextToSpeech.Engine.KEY_PARAM_RATE));
        assertEquals(200, voice.getInt(TextToSpeech.Engine.KEY_PARAM_PITCH));

        long first = SystemClock.uptimeMillis();
        List<String> spoken = Speech.spoken(tts, 2);
        assertTrue(SystemClock.uptimeMillis() - first >= 300);
        assertEquals(List.of("Hello Alice is calling", "Hello Alice is calling"), spoken);
        // After the last repeat the service is expected to stop itself.
        assertEquals(MyServiceForCall_skiesapp.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

        service.destroy();
        // Polls for up to 50 × 100 ms = 5 s instead of checking once, so a restore that completes
        // after destroy returns still counts.
        for (int i = 0; i < 50 && audio.getStreamVolume(AudioManager.STREAM_RING) != 5; i++) {
            Thread.sleep(100);
        }
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_RING));
    }

    @Test
    public void answeringBetweenRepeatsCancelsTheNextAndLeavesTheRingVolumeRestored() throws Exception {
        // A 4000 ms delay leaves a gap after the first phrase; answering inside that gap should
        // cancel the second.
        prefs.edit().putInt("DelayInMilliSeconds", 4000).commit();
        screenCall();
        ServiceController<MyServiceForCall_skiesapp> service = Robolectric.buildService(MyServiceForCall_skiesapp.class).create();
        TextToSpeech tts = Speech.ready();
        Speech.spoken(tts, 1);
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK);
        service.destroy();
        // 450 × 10 ms = 4.5 s of both shadow main-looper time and real time, longer than the 4000
        // ms delay, so a second phrase scheduled on either clock would have been spoken by now.
        for (int i = 0; i < 450; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertEquals(1, shadowOf(tts).getSpokenTextList().size());
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_RING));
    }

    /**
     * A threshold of 75 against a battery of 50 blocks the call, and at 80 it passes. The third
     * screen is blocked because call_is_active is still set from the second, until
     * AnnounceCallActive 1 allows announcing over an active call.
     */
    @Test
    public void screenedCallHonoursBatteryThresholdAndActiveCall() {
        prefs.edit().putInt("battry_precent_pref", 75).commit();
        assertNull(screenCall());
        shadowOf(battery).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 80);
        assertEquals(MyServiceForCall_skiesapp.class.getName(), screenCall());
        assertNull(screenCall());
        prefs.edit().putInt("AnnounceCallActive", 1).commit();
        assertEquals(MyServiceForCall_skiesapp.class.getName(), screenCall());
    }

    /**
     * A call with no handle and a call with no extras must both get a response that still lets the
     * call through.
     */
    @Test
    public void screeningLetsThroughCallsWithoutNumberOrExtras() {
        for (Call.Details details : List.of(
                CallDetailsBuilder.newBuilder().setCallDirection(Call.Details.DIRECTION_INCOMING).setExtras(new Bundle()).build(),
                CallDetailsBuilder.newBuilder().setHandle(Uri.parse("tel:%2B15551234567")).setCallDirection(Call.Details.DIRECTION_INCOMING).build())) {
            CallScreeningService_skiesapp screening = Robolectric.setupService(CallScreeningService_skiesapp.class);
            screening.onScreenCall(details);
            assertFalse(shadowOf(screening).getLastRespondToCallInput().get().getCallResponse().getDisallowCall());
        }
    }

    /**
     * Silent mode blocks announcing until AnnounceSilentMode is 1, after which sound_off is
     * expected to be stored; vibrate works the same way with AnnounceVibratetMode. In normal mode,
     * call 0 turns announcing off. AnnounceCallActive is set first so that repeated screens are
     * not blocked by call_is_active.
     */
    @Test
    public void ringerModeAndCallSwitchDecideWhetherScreenedCallIsAnnounced() {
        prefs.edit().putInt("AnnounceCallActive", 1).commit();
        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        assertNull(screenCall());
        prefs.edit().putInt("AnnounceSilentMode", 1).commit();
        assertEquals(MyServiceForCall_skiesapp.class.getName(), screenCall());
        assertTrue(prefs.getBoolean("sound_off", false));

        audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        assertNull(screenCall());
        prefs.edit().putInt("AnnounceVibratetMode", 1).commit();
        assertEquals(MyServiceForCall_skiesapp.class.getName(), screenCall());

        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        prefs.edit().putInt("call", 0).commit();
        assertNull(screenCall());
    }

    /**
     * Off-hook stops the call service but leaves call_is_active set; only idle clears it.
     */
    @Test
    public void answeredOrEndedCallStopsTheServiceAndIdleClearsCallIsActive() {
        MySharedActivityClass_skiesapp.getInstance().saveBooleanToPreferences(app.getString(R.string.call_is_active), true, app);
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK);
        assertEquals(MyServiceForCall_skiesapp.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertTrue(callIsActive());

        phoneState(TelephonyManager.EXTRA_STATE_IDLE);
        assertEquals(MyServiceForCall_skiesapp.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertFalse(callIsActive());
    }

    /**
     * Before Android 10 there is no screening, so the ringing broadcast does the work. It looks up
     * the name even when the battery check fails, and 14 failing while 15 passes shows that the
     * check is at-or-above the default of 15.
     */
    @Test
    public void ringingBeforeAndroid10LooksUpTheNameAndHonoursBatteryAndActiveCall() throws Exception {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);
        shadowOf(battery).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 14);
        phoneState(TelephonyManager.EXTRA_STATE_RINGING);
        assertNull(startedService());
        assertEquals("Alice", MyReceiverForCall_skiesapp.incomingCallerName);

        shadowOf(battery).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 15);
        phoneState(TelephonyManager.EXTRA_STATE_RINGING);
        assertEquals(MyServiceForCall_skiesapp.class.getName(), startedService());
        assertTrue(callIsActive());

        // Ringing again while call_is_active is set starts nothing, until AnnounceCallActive is 1.
        phoneState(TelephonyManager.EXTRA_STATE_RINGING);
        assertNull(startedService());
        prefs.edit().putInt("AnnounceCallActive", 1).commit();
        phoneState(TelephonyManager.EXTRA_STATE_RINGING);
        assertEquals(MyServiceForCall_skiesapp.class.getName(), startedService());
        // Once ActivityManager reports the call service as running, ringing starts no second copy,
        // even with AnnounceCallActive on.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, MyServiceForCall_skiesapp.class);
        shadowOf(app.getSystemService(ActivityManager.class)).setServices(List.of(running));
        phoneState(TelephonyManager.EXTRA_STATE_RINGING);
        assertNull(startedService());

        // A repeat count of 1 gives exactly one phrase, built from the name found by the earlier
        // lookup.
        prefs.edit().putInt("RepeatSpeakCount", 1).commit();
        Robolectric.buildService(MyServiceForCall_skiesapp.class).create();
        assertEquals(List.of("Hello Alice is calling"), Speech.spoken(Speech.ready(), 1));
    }

    /**
     * 30 m/s² on each axis gives √3 × 30 / 9.81 ≈ 5.3 g, above the 2.7 g shake limit. A timestamp
     * of 1 s is more than 0.5 s after lastShake's initial 0, so one shake is heard. The service
     * should then stop itself only when StopWhileShakes is 1.
     */
    @Test
    public void shakeStopsTheAnnouncementOnlyWhenHomeOptionIsOn() {
        SensorManager sensors = app.getSystemService(SensorManager.class);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        for (int option : new int[]{0, 1}) {
            prefs.edit().putInt("StopWhileShakes", option).commit();
            MyServiceForCall_skiesapp service = Robolectric.buildService(MyServiceForCall_skiesapp.class).create().get();
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(accelerometer).setValues(new float[]{30f, 30f, 30f}).setTimestamp(1_000_000_000L).build());
            assertEquals(option == 1, shadowOf(service).isStoppedBySelf());
        }
    }

    /**
     * Each speaking service should register exactly one sensor listener when created and remove it
     * when destroyed; the type name serves as the failure message.
     */
    @Test
    public void servicesStopListeningForShakesWhenTheyEnd() {
        SensorManager sensors = app.getSystemService(SensorManager.class);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        for (Class<? extends Service> type : SPEAKERS) {
            ServiceController<? extends Service> service = Robolectric.buildService(type).create();
            assertEquals(1, shadowOf(sensors).getListeners().size());
            service.destroy();
            assertTrue(type.getName(), shadowOf(sensors).getListeners().isEmpty());
        }
    }

    /**
     * Only French is made available, so with "fra" the service speaks one phrase and with "deu" it
     * stops itself. In both cases every service should ask for voice data with
     * FLAG_ACTIVITY_NEW_TASK, which Android requires when an activity is started from a
     * non-activity context. The static number and sender fields give each service something to
     * say.
     */
    @Test
    public void servicesAskForVoiceDataInANewTaskAndEndWhenTheLanguageIsUnsupported() {
        Constants.incomingNumber = "+15551234567";
        ServiceNotificationForSMS_skiesapp.senderNumber = "Alice";
        prefs.edit().putInt("sms", 1).commit();
        ShadowTextToSpeech.addLanguageAvailability(Locale.FRENCH);
        for (Class<? extends Service> type : SPEAKERS) {
            for (String language : new String[]{"fra", "deu"}) {
                prefs.edit().putString("key1", language).commit();
                Service service = Robolectric.buildService(type).create().get();
                TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
                // Reports a successful engine start to the listener the service gave the engine.
                shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
                Intent install = shadowOf(app).getNextStartedActivity();
                assertEquals(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA, install.getAction());
                assertTrue(type.getName(), (install.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
                assertEquals(type.getName() + language, language.equals("fra") ? 1 : 0, shadowOf(tts).getSpokenTextList().size());
                assertEquals(type.getName() + language, language.equals("deu"), shadowOf(service).isStoppedBySelf());
                // Cleared so that the next round's getNextStartedActivity sees only its own
                // request.
                shadowOf(app).clearNextStartedActivities();
            }
        }
    }

    /**
     * With no pending number or sender, boot should start both the call service and the SMS
     * service. Each is then expected to speak nothing, stop itself and leave no notification with
     * id 111.
     */
    @Test
    public void bootStartsBothServicesWhichEndWithNothingToAnnounce() {
        Constants.incomingNumber = null;
        ServiceNotificationForSMS_skiesapp.senderNumber = null;
        new myReceiverForBoot_skiesapp().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        Set<String> started = new HashSet<>();
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            started.add(intent.getComponent().getClassName());
        }
        assertEquals(Set.of(MyServiceForCall_skiesapp.class.getName(), ServiceForSMS_skiesapp.class.getName()), started);
        for (Class<? extends Service> type : List.of(MyServiceForCall_skiesapp.class, ServiceForSMS_skiesapp.class)) {
            // startCommand(0, 1) passes flags 0 and start id 1, as a first start would.
            Service service = Robolectric.buildService(type).create().startCommand(0, 1).get();
            assertTrue(Speech.spoken(Speech.ready(), 0).isEmpty());
            assertTrue(shadowOf(service).isStoppedBySelf());
        }
        assertNull(shadowOf(app.getSystemService(NotificationManager.class)).getNotification(111));
    }
}
