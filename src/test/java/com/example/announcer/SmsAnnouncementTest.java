/*
 * Exercises SMS announcing end to end in Robolectric. A notification is posted to the listener
 * service, which may start the SMS service with an intent; that service speaks through
 * `TextToSpeech` and shows notification 111 while it speaks. Preferences seeded in `setUp`, the
 * ringer mode and the home screen's switches decide whether a start happens and what is spoken.
 * The `Speech` helper is used to wait for the engine and collect spoken text, and the tests
 * compare its lists with the expected phrases.
 */
package com.example.announcer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Process;
import android.preference.SwitchPreference;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.speech.tts.TextToSpeech;
import android.text.SpannableString;

import com.example.announcer.ServiceFolder.MyserviceNotification_skiesapp;
import com.example.announcer.ServiceFolder.ServiceForSMS_skiesapp;
import com.example.announcer.ServiceFolder.ServiceNotificationForSMS_skiesapp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SmsAnnouncementTest {

    /**
     * Notifications from this package lead to an SMS announcement; another package starts nothing.
     */
    private static final String MESSAGING = "com.google.android.apps.messaging";

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("SpeakCallerName", Context.MODE_PRIVATE);
    /**
     * Used to look up notification 111, which the SMS service shows while announcing.
     */
    private final NotificationManager notifications = app.getSystemService(NotificationManager.class);

    @Before
    public void setUp() {
        // Enables SMS announcing, speaks only the sender (`sender_contact` 0), and sets the text
        // said before and after.
        prefs.edit().putInt("sms", 1).putInt("sender_contact", 0)
                .putString("before_sms_announcment_pref", "Message from")
                .putString("after_sms_announcment_pref", "saying").commit();
    }

    /** Posts a notification to the listener and returns the service start it made, if any. */
    private Intent post(String packageName, String title) {
        // Each post builds a new listener service and a notification whose title is the sender and
        // whose text is "See you at 6". It returns the next queued service start, or null when the
        // listener started none.
        Notification notification = new Notification.Builder(app, "chat").build();
        notification.extras.putCharSequence("android.title", new SpannableString(title));
        notification.extras.putCharSequence("android.text", new SpannableString("See you at 6"));
        Robolectric.buildService(ServiceNotificationForSMS_skiesapp.class).create().get().onNotificationPosted(
                new StatusBarNotification(packageName, packageName, 1, null, 0, 0, notification, Process.myUserHandle(), null, 0));
        return shadowOf(app).getNextStartedService();
    }

    private List<String> announce(String title) throws Exception {
        // Runs the listener's start intent through the SMS service, checks the service keeps
        // running, and returns what `Speech` collected.
        Intent start = post(MESSAGING, title);
        ServiceForSMS_skiesapp service = Robolectric.buildService(ServiceForSMS_skiesapp.class, start).create().startCommand(0, 1).get();
        assertFalse(shadowOf(service).isStoppedBySelf());
        return Speech.spoken(Speech.ready(), 1);
    }

    @Test
    public void messageNotificationIsSpokenAsSenderOrSenderAndMessage() throws Exception {
        assertEquals(List.of("Message from Alice"), announce("Alice"));
        // A phone-number title is not read out; the `unknown_number` string is spoken in its
        // place.
        assertEquals(List.of("Message from " + app.getString(R.string.unknown_number)), announce("+15551234567"));

        // With `sender_contact` set to 1, the last spoken entry adds the after-text and the
        // message: "Message from Alice saying See you at 6".
        prefs.edit().putInt("sender_contact", 1).commit();
        List<String> spoken = announce("Alice");
        assertEquals("Message from Alice saying See you at 6", spoken.get(spoken.size() - 1));

        assertNull(post("com.example.chat", "Alice"));
        prefs.edit().putInt("sms", 0).commit();
        assertNull(post(MESSAGING, "Alice"));

        // With the `sms` key removed, a service created without an intent speaks nothing, stops
        // itself and shows no notification.
        prefs.edit().remove("sms").putInt("sender_contact", 0).commit();
        ServiceForSMS_skiesapp unset = Robolectric.buildService(ServiceForSMS_skiesapp.class).create().get();
        assertTrue(Speech.spoken(Speech.ready(), 0).isEmpty());
        assertTrue(shadowOf(unset).isStoppedBySelf());
        assertNull(shadowOf(notifications).getNotification(111));
    }

    @Test
    public void ringtoneSettingsDecideInWhichRingerModeAnSmsIsAnnounced() {
        AudioManager audio = app.getSystemService(AudioManager.class);
        // In silent mode nothing is announced until the ringtone screen's silent switch is turned
        // on.
        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        assertNull(post(MESSAGING, "Alice"));

        MySharedPreferences_skiesapp ringtoneSettings = Robolectric.buildActivity(MySharedPreferences_skiesapp.class).setup().get();
        ((SwitchPreference) ringtoneSettings.findPreference(app.getString(R.string.pref_silent_key))).setChecked(true);
        assertNotNull(post(MESSAGING, "Alice"));

        // Normal mode announces while its switch is on; turning that switch off stops announcing.
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        assertNotNull(post(MESSAGING, "Alice"));
        ((SwitchPreference) ringtoneSettings.findPreference(app.getString(R.string.pref_normal_mode_key))).setChecked(false);
        assertNull(post(MESSAGING, "Alice"));
    }

    @Test
    public void announcingNotificationShowsWhileSpeakingAndItsTapStopsTheService() throws Exception {
        ServiceController<ServiceForSMS_skiesapp> service =
                Robolectric.buildService(ServiceForSMS_skiesapp.class, post(MESSAGING, "Alice")).create().startCommand(0, 1);
        TextToSpeech tts = Speech.ready();
        // While speaking, notification 111 carries the "announcing" title, and its tap intent
        // targets the stop screen.
        Notification announcing = shadowOf(notifications).getNotification(111);
        assertEquals(app.getString(R.string.announcing), shadowOf(announcing).getContentTitle());

        Intent tap = shadowOf(announcing.contentIntent).getSavedIntent();
        assertEquals(StopSpeakingSmsActivity_skiesapp.class.getName(), tap.getComponent().getClassName());
        // The stop screen starts a service whose intent, delivered as the SMS service's second
        // start, makes it stop itself.
        Robolectric.buildActivity(StopSpeakingSmsActivity_skiesapp.class, tap).setup();
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());

        // Once the queued speech has been collected, notification 111 has been removed.
        Speech.spoken(tts, 1);
        assertNull(shadowOf(notifications).getNotification(111));
    }

    @Test
    public void mediaVolumeChangeStopsSpeakingOnlyWhenHomeOptionIsOn() {
        AudioManager audio = app.getSystemService(AudioManager.class);
        // Runs once with `StopSmsVolKey` set to 0 and once with it set to 1. Each round lowers the
        // media volume from 8 to 5 while an SMS is being spoken.
        for (int option : new int[]{0, 1}) {
            prefs.edit().putInt("StopSmsVolKey", option).commit();
            audio.setStreamVolume(AudioManager.STREAM_MUSIC, 8, 0);
            Robolectric.buildService(ServiceForSMS_skiesapp.class, post(MESSAGING, "Alice")).create();
            Speech.ready();
            audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
            // Robolectric does not call observers itself, so every observer on the system settings
            // URI is fired by hand.
            for (ContentObserver observer : shadowOf(app.getContentResolver()).getContentObservers(Settings.System.CONTENT_URI)) {
                observer.onChange(false);
            }
            Intent stop = shadowOf(app).getNextStartedService();
            // With the option set to 1, the change starts a service carrying a true `Orio` extra.
            // With it set to 0, no such start happens and notification 111 stays up.
            assertEquals(option == 1, stop != null && stop.getBooleanExtra("Orio", false));
            assertEquals(option == 0, shadowOf(notifications).getNotification(111) != null);
        }
    }

    @Test
    public void notificationServiceSpeaksOnceAndStopsAfterHomeCallSwitchWasUsed() throws Exception {
        prefs.edit().putString("Before_announcment_pref", "Hello").commit();
        Home_skiesapp home = Robolectric.buildActivity(Home_skiesapp.class).setup().get();
        // Taps the home screen's on-call switch row twice before the notification service is
        // created.
        home.findViewById(R.id.linear_sw_on_call).performClick();
        home.findViewById(R.id.linear_sw_on_call).performClick();

        MyserviceNotification_skiesapp service = Robolectric.buildService(MyserviceNotification_skiesapp.class).create().get();
        // Created with no intent, the service speaks the before-call text followed by its fixed
        // phrase once, then stops itself.
        assertEquals(List.of("Hello You have new Notifcation"), Speech.spoken(Speech.ready(), 1));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
