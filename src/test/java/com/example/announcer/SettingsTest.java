/*
 * Checks the settings screens in Robolectric: their dialogs, lists and seek bars write the
 * "SpeakCallerName" preferences, and their buttons open the matching screens. Tests click views,
 * then read the preferences, the shadow's started-intent queue or the framework `TextToSpeech` and
 * `AudioManager` state. Recycler rows are laid out by hand before use, and a row's tick is
 * identified by the drawable resource it was created from. Every screen reads and writes the same
 * preference file that the test's `prefs` field opens.
 */
package com.example.announcer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.announcer.ServiceFolder.MyServiceForCall_skiesapp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The same preference file the screens write to, so each test can seed values before building
     * a screen and check them after a click.
     */
    private final SharedPreferences prefs = app.getSharedPreferences("SpeakCallerName", Context.MODE_PRIVATE);

    /**
     * Clicks a button and returns the class of the next explicit intent it started. It assumes
     * that click started an activity with a component.
     */
    private static String opened(Activity activity, int button) {
        activity.findViewById(button).performClick();
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Clicks a settings row and returns the framework `AlertDialog` that Robolectric last showed
     * for it.
     */
    private static AlertDialog dialogOf(Activity activity, int row) {
        activity.findViewById(row).performClick();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Lays the list out and returns its row at position. */
    private static RecyclerView.ViewHolder row(Activity activity, int list, int position) {
        RecyclerView recycler = activity.findViewById(list);
        // A measure spec of 0 is UNSPECIFIED. Without this layout pass the recycler binds no rows,
        // and the lookup by position would return null.
        recycler.measure(0, 0);
        recycler.layout(0, 0, 1000, 2000);
        return recycler.findViewHolderForAdapterPosition(position);
    }

    /**
     * Returns the drawable resource id behind a row's checkbox image, for comparison with
     * `cb_tick` and `cb_empty`.
     */
    private static int tick(RecyclerView.ViewHolder row) {
        return shadowOf(((ImageView) row.itemView.findViewById(R.id.cb_listview)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void settingsDialogsStoreTheirValues() {
        Settings_skiesapp settings = Robolectric.buildActivity(Settings_skiesapp.class).setup().get();
        AlertDialog battery = dialogOf(settings, R.id.linear_battery_threshold);
        ((SeekBar) battery.findViewById(R.id.batterySeekbar)).setProgress(40);
        assertEquals(40, prefs.getInt("battry_precent_pref", 0));
        assertEquals("No announcement on less than 40%", ((TextView) battery.findViewById(R.id.mybattry_txt)).getText().toString());
        battery.findViewById(R.id.ok).performClick();
        assertFalse(battery.isShowing());

        // Each row lists the settings row, its edit text, its cancel button and its OK button, in
        // that order. It lines up by index with `keys`.
        int[][] texts = {
                {R.id.before_caller_name, R.id.edit_text, R.id.cancel_button, R.id.ok},
                {R.id.after_caller_name, R.id.edit_text_after_caller, R.id.cancel_after, R.id.ok_after},
                {R.id.before_sms_announcment, R.id.edit_text_before_sms, R.id.cancel_befr_sms, R.id.ok_befr_sms},
                {R.id.after_sms_announment, R.id.edit_text_after_sms, R.id.cancel_aftr_sms, R.id.ok_aftr_sms}};
        String[] keys = {"Before_announcment_pref", "After_announcment_pref", "before_sms_announcment_pref", "after_sms_announcment_pref"};
        // For each text dialog, cancelling leaves its key absent. Reopening it and pressing OK
        // stores "text 0" through "text 3".
        for (int i = 0; i < texts.length; i++) {
            AlertDialog dialog = dialogOf(settings, texts[i][0]);
            ((EditText) dialog.findViewById(texts[i][1])).setText("cancelled");
            dialog.findViewById(texts[i][2]).performClick();
            assertFalse(prefs.contains(keys[i]));
            dialog = dialogOf(settings, texts[i][0]);
            ((EditText) dialog.findViewById(texts[i][1])).setText("text " + i);
            dialog.findViewById(texts[i][3]).performClick();
            assertEquals("text " + i, prefs.getString(keys[i], null));
        }

        // List item 3 of the delay dialog stores 4000 ms, and item 0 of the repeat dialog stores
        // 100.
        shadowOf(dialogOf(settings, R.id.delay_btw_announment)).clickOnItem(3);
        assertEquals(4000, prefs.getInt("DelayInMilliSeconds", 0));
        shadowOf(dialogOf(settings, R.id.repeat_caller_announment)).clickOnItem(0);
        assertEquals(100, prefs.getInt("RepeatSpeakCount", 0));

        // "No" on the reset dialog keeps the stored values. "Yes" empties the whole preference
        // file, including the battery and text values set above.
        dialogOf(settings, R.id.reset_to_default).findViewById(R.id.no_btn).performClick();
        assertEquals(4000, prefs.getInt("DelayInMilliSeconds", 0));
        dialogOf(settings, R.id.reset_to_default).findViewById(R.id.yes_btn).performClick();
        assertTrue(prefs.getAll().isEmpty());
    }

    @Test
    public void settingsButtonsOpenTheirScreens() {
        Settings_skiesapp settings = Robolectric.buildActivity(Settings_skiesapp.class).setup().get();
        assertEquals(AnnounmentSettingsActivity_skiesapp.class.getName(), opened(settings, R.id.announment_settings));
        assertEquals(MySharedPreferences_skiesapp.class.getName(), opened(settings, R.id.ringtone_btn));
        assertEquals(VolumeSettingsActivitySkiesapp.class.getName(), opened(settings, R.id.linear_volume_settings));
        // Back opens home and also finishes the settings screen.
        assertEquals(Home_skiesapp.class.getName(), opened(settings, R.id.back));
        assertTrue(settings.isFinishing());
    }

    @Test
    public void announcementSettingsOpenTheListsAndPlayTheSavedVoice() {
        // Seeds the voice that the test-voice row should use: language "fra", pitch 2 and rate
        // 0.5.
        prefs.edit().putString("key1", "fra").putFloat("pitch", 2f).putFloat("rate", 0.5f).commit();
        AnnounmentSettingsActivity_skiesapp screen = Robolectric.buildActivity(AnnounmentSettingsActivity_skiesapp.class).setup().get();
        assertEquals(ChangeSpeechLanguageActivitySkiesapp.class.getName(), opened(screen, R.id.linear_click_change_speech_language));
        assertEquals(ChangeSpeechRateActivitySkiesapp.class.getName(), opened(screen, R.id.linear_click_speech_rate));
        assertEquals(ChangeSpeechPitchActivitySkiesapp.class.getName(), opened(screen, R.id.linear_click_change_pitch));

        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        screen.findViewById(R.id.linear_click_text_voice).performClick();
        assertEquals(app.getString(R.string.speaking_example), shadowOf(tts).getLastSpokenText());
        assertEquals(new Locale("fra"), shadowOf(tts).getCurrentLanguage());
        // The framework `TextToSpeech` keeps rate and pitch in its `mParams` bundle as the value
        // times 100, so rate 0.5 reads as 50 and pitch 2 reads as 200.
        Bundle voice = ReflectionHelpers.getField(tts, "mParams");
        assertEquals(50, voice.getInt(TextToSpeech.Engine.KEY_PARAM_RATE));
        assertEquals(200, voice.getInt(TextToSpeech.Engine.KEY_PARAM_PITCH));
    }

    @Test
    public void languageListOffersTheEnginesLanguagesAndTapStoresAndSpeaksIt() {
        // Only US English is reported as available, so the list holds one row. The stored position
        // 3 matches no row, so row 0 starts unticked.
        ShadowTextToSpeech.addLanguageAvailability(Locale.US);
        prefs.edit().putInt("pos", 3).commit();
        ActivityController<ChangeSpeechLanguageActivitySkiesapp> controller = Robolectric.buildActivity(ChangeSpeechLanguageActivitySkiesapp.class).setup();
        ChangeSpeechLanguageActivitySkiesapp screen = controller.get();
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // The list is filled only once the engine reports a successful init, so the test invokes
        // the listener by hand.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        RecyclerView list = screen.findViewById(R.id.listViewss);
        assertEquals(1, list.getAdapter().getItemCount());

        RecyclerView.ViewHolder english = row(screen, R.id.listViewss, 0);
        assertEquals(R.drawable.cb_empty, tick(english));
        assertEquals("English", ((TextView) english.itemView.findViewById(R.id.my_text)).getText().toString());
        // Tapping a row stores three forms of the choice ("eng", "ENG" and "English") and speaks
        // the selection prompt followed by the language name.
        english.itemView.findViewById(R.id.linear_listviewItem).performClick();
        assertEquals("eng", prefs.getString("key1", null));
        assertEquals("ENG", prefs.getString("key2", null));
        assertEquals("English", prefs.getString("lang", null));
        assertEquals(app.getString(R.string.you_have_selected) + " English", shadowOf(tts).getLastSpokenText());
        // The tick is redrawn on a later looper pass, so the looper is idled before the row is
        // looked up again.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.cb_tick, tick(row(screen, R.id.listViewss, 0)));
        // Destroying the screen shuts down its speech engine.
        controller.destroy();
        assertTrue(shadowOf(tts).isShutdown());
    }

    @Test
    public void rateAndPitchListsStoreTheirChoiceAndKeepTheirOwnTicks() {
        Activity rate = Robolectric.buildActivity(ChangeSpeechRateActivitySkiesapp.class).setup().get();
        // Rate row 0 stores 0.5 with its "very slow" name, and row 4 stores 2.0. Only the tapped
        // row shows a tick.
        row(rate, R.id.recyclerRateView, 0).itemView.findViewById(R.id.linear_listviewItem).performClick();
        assertEquals(0.5f, prefs.getFloat("rate", 0), 0f);
        assertEquals(app.getString(R.string.vslow), prefs.getString("rateName", null));
        row(rate, R.id.recyclerRateView, 4).itemView.findViewById(R.id.linear_listviewItem).performClick();
        assertEquals(2.0f, prefs.getFloat("rate", 0), 0f);
        assertEquals(R.drawable.cb_tick, tick(row(rate, R.id.recyclerRateView, 4)));
        assertEquals(R.drawable.cb_empty, tick(row(rate, R.id.recyclerRateView, 0)));

        Activity pitch = Robolectric.buildActivity(ChangeSpeechPitchActivitySkiesapp.class).setup().get();
        // With no stored pitch, the pitch list ticks row 0. Tapping it stores 0.25.
        assertEquals(R.drawable.cb_tick, tick(row(pitch, R.id.recyclerpitchview, 0)));
        row(pitch, R.id.recyclerpitchview, 0).itemView.findViewById(R.id.linear_listviewItem).performClick();
        assertEquals(0.25f, prefs.getFloat("pitch", 0), 0f);
        Intent callStart = null;
        // Keeps the last start of the call service from the started-service queue. Delivering that
        // intent makes the service stop itself.
        for (Intent start; (start = shadowOf(app).getNextStartedService()) != null; ) {
            if (start.getComponent().getClassName().equals(MyServiceForCall_skiesapp.class.getName())) {
                callStart = start;
            }
        }
        assertTrue(shadowOf(Robolectric.buildService(MyServiceForCall_skiesapp.class, callStart).create().startCommand(0, 1).get()).isStoppedBySelf());
        // Pitch row 6 stores 4.0 with its "very high" name and leaves the stored rate at 2.0.
        row(pitch, R.id.recyclerpitchview, 6).itemView.findViewById(R.id.linear_listviewItem).performClick();
        assertEquals(4.0f, prefs.getFloat("pitch", 0), 0f);
        assertEquals(app.getString(R.string.vhigh), prefs.getString("pitchName", null));
        assertEquals(2.0f, prefs.getFloat("rate", 0), 0f);

        // A fresh rate screen ticks row 4 from the saved rate, while the pitch list still ticks
        // row 6, so the two lists' choices do not overwrite each other.
        Activity rateAgain = Robolectric.buildActivity(ChangeSpeechRateActivitySkiesapp.class).setup().get();
        assertEquals(R.drawable.cb_tick, tick(row(rateAgain, R.id.recyclerRateView, 4)));
        assertEquals(R.drawable.cb_tick, tick(row(pitch, R.id.recyclerpitchview, 6)));
    }

    @Test
    public void volumeBarsSetTheirStreams() {
        AudioManager audio = app.getSystemService(AudioManager.class);
        Activity screen = Robolectric.buildActivity(VolumeSettingsActivitySkiesapp.class).setup().get();
        // Pairs each seek bar with its stream; the alarm bar drives `STREAM_MUSIC`.
        int[][] bars = {{R.id.ringtone_seekbar, AudioManager.STREAM_RING},
                {R.id.notification_seekbar, AudioManager.STREAM_NOTIFICATION}, {R.id.alarm_seekbar, AudioManager.STREAM_MUSIC}};
        for (int[] bar : bars) {
            ((SeekBar) screen.findViewById(bar[0])).setProgress(3);
            assertEquals(3, audio.getStreamVolume(bar[1]));
        }
    }
}
