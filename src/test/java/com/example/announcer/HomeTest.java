/*
 * Checks the home screen's toggle rows against the "SpeakCallerName" preferences: a tap flips the
 * stored 0/1 value and repaints the row, and a reopened screen paints what is stored. The ROWS
 * table drives these checks; its first three rows are switches with an icon, coloured text and a
 * row background, and the rest are ticks. Further tests cover the SMS switch's notification-access
 * dialog, the media-volume warning and the settings button.
 */
package com.example.announcer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.announcer.ServiceFolder.ServiceNotificationForSMS_skiesapp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /** Row, its switch or tick, stored key, default, and for switches the icon, on icon, off icon and text. */
    private static final Object[][] ROWS = {
            {R.id.linear_sw_on_call, R.id.sw_call, "call", 1, R.id.a, R.drawable.call_icon, R.drawable.call_icon_red, R.id.t1},
            {R.id.linear_sw_on_sms, R.id.sw_sms, "sms", 0, R.id.aa, R.drawable.smsssss, R.drawable.smsssss_red, R.id.t2},
            {R.id.linear_sw_contacts, R.id.sw_contactss, "sender_contact", 0, R.id.aaa, R.drawable.contact_unk, R.drawable.contact_unk_red, R.id.t3},
            {R.id.linear_cb_silent_mode, R.id.cb_silent_mode, "AnnounceSilentMode", 0},
            {R.id.linear_cb_vibrate_mode, R.id.cb_vibrate, "AnnounceVibratetMode", 0},
            {R.id.linear_announce_call_actives, R.id.cb_call_activess, "AnnounceCallActive", 0},
            {R.id.linear_stop_sms_volme_key, R.id.cb_stop_sms_volme_key, "StopSmsVolKey", 1},
            {R.id.linear_lower_ringtone, R.id.cb_lower_ringtone, "AnnounceLowerTones", 1},
            {R.id.linear_stop_annou_shake, R.id.cb_stop_annou_shake, "StopWhileShakes", 1},
    };

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The file the screen stores its rows in; tests read it to see what each tap stored.
     */
    private final SharedPreferences prefs = app.getSharedPreferences("SpeakCallerName", Context.MODE_PRIVATE);

    private static int resId(ImageView view) {
        // Pictures are compared by the resource id the shadow records for each drawable.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private void grantNotificationAccess() {
        // Names the SMS notification listener in the secure setting that lists apps with
        // notification access, so the screen sees access as granted.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, ServiceNotificationForSMS_skiesapp.class).flattenToString());
    }

    /** Checks that the row's pictures show value. */
    private void assertPainted(Home_skiesapp home, Object[] row, int value) {
        boolean on = value == 1;
        // Switch rows have eight entries and tick rows four, so the row's length tells the two
        // apart.
        boolean isSwitch = row.length > 4;
        assertEquals(isSwitch ? (on ? R.drawable.sw_onned : R.drawable.sw_offed) : (on ? R.drawable.cb_tick : R.drawable.cb_empty),
                resId(home.findViewById((int) row[1])));
        if (isSwitch) {
            // A switch's icon uses entry 5 when on and entry 6 when off; its text is green when on
            // and red when off.
            assertEquals((int) (on ? row[5] : row[6]), resId(home.findViewById((int) row[4])));
            assertEquals(app.getColor(on ? R.color.green : R.color.red), ((TextView) home.findViewById((int) row[7])).getCurrentTextColor());
            assertEquals(on ? R.drawable.bg_btn_1 : R.drawable.bg_btn_2,
                    shadowOf(home.findViewById((int) row[0]).getBackground()).getCreatedFromResId());
        }
    }

    @Test
    public void eachTapFlipsTheRowsPictureAndStoredValueAndHomeReopensAsStored() {
        grantNotificationAccess();
        Home_skiesapp home = Robolectric.buildActivity(Home_skiesapp.class).setup().get();
        for (Object[] row : ROWS) {
            String key = (String) row[2];
            // Reads with the row's default because the key may not be stored yet; call defaults to
            // 1, so its first tap should store 0.
            int before = prefs.getInt(key, (int) row[3]);
            home.findViewById((int) row[0]).performClick();
            // A default of -1 makes the check fail if the tap stored nothing.
            assertEquals(key, 1 - before, prefs.getInt(key, -1));
            assertPainted(home, row, 1 - before);
            home.findViewById((int) row[0]).performClick();
            assertEquals(key, before, prefs.getInt(key, -1));
            assertPainted(home, row, before);
        }

        // Each row is flipped once more, and the reopened screen is then checked against whatever
        // is stored.
        for (Object[] row : ROWS) {
            home.findViewById((int) row[0]).performClick();
        }
        Home_skiesapp reopened = Robolectric.buildActivity(Home_skiesapp.class).setup().get();
        for (Object[] row : ROWS) {
            assertPainted(reopened, row, prefs.getInt((String) row[2], -1));
        }
    }

    /**
     * Without access, the SMS row shows a dialog instead of turning on. Allow opens the
     * notification listener settings and Don't leaves the switch off. With access, turning SMS on
     * starts the notification service and also turns on sender_contact, and turning it off clears
     * both.
     */
    @Test
    public void smsSwitchAsksForNotificationAccessAndCarriesSenderAndMessage() {
        ActivityController<Home_skiesapp> controller = Robolectric.buildActivity(Home_skiesapp.class).setup();
        Home_skiesapp home = controller.get();
        View smsRow = home.findViewById(R.id.linear_sw_on_sms);
        smsRow.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.allow_btn).performClick();
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", shadowOf(home).getNextStartedActivity().getAction());

        smsRow.performClick();
        smsRow.performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dont_btn).performClick();
        assertPainted(home, ROWS[1], 0);
        assertEquals(0, prefs.getInt("sms", -1));

        grantNotificationAccess();
        smsRow.performClick();
        assertEquals(ServiceNotificationForSMS_skiesapp.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertPainted(home, ROWS[1], 1);
        assertPainted(home, ROWS[2], 1);
        assertEquals(1, prefs.getInt("sender_contact", 0));

        smsRow.performClick();
        assertEquals(0, prefs.getInt("sms", -1));
        assertEquals(0, prefs.getInt("sender_contact", -1));
        assertPainted(home, ROWS[2], 0);

        smsRow.performClick();
        // An empty listener list removes access; pausing and resuming makes the screen check again
        // and turn SMS off.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners", "");
        controller.pause().resume();
        assertPainted(home, ROWS[1], 0);
        assertEquals(0, prefs.getInt("sms", -1));
        // With access gone, the next tap asks again.
        smsRow.performClick();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    /**
     * A media volume of 0 shows the warning; after raising the volume, a resume clears the text,
     * so the screen reads the volume again on resume.
     */
    @Test
    public void mediaVolumeAlertFollowsTheVolumeOnResume() {
        AudioManager audio = app.getSystemService(AudioManager.class);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        ActivityController<Home_skiesapp> controller = Robolectric.buildActivity(Home_skiesapp.class).setup();
        TextView alert = controller.get().findViewById(R.id.mediavolume_alert);
        assertEquals("Alert ! Media volume is OFF", alert.getText().toString());

        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        controller.pause().resume();
        assertEquals("", alert.getText().toString());
    }

    @Test
    public void settingsButtonOpensSettings() {
        Home_skiesapp home = Robolectric.buildActivity(Home_skiesapp.class).setup().get();
        home.findViewById(R.id.setting).performClick();
        // The settings button is expected to open Settings_skiesapp.
        assertEquals(Settings_skiesapp.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
