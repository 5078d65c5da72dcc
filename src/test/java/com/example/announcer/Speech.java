package com.example.announcer;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.speech.tts.TextToSpeech;

import org.robolectric.shadows.ShadowTextToSpeech;

import java.time.Duration;
import java.util.List;
import java.util.Locale;

/**
 * Drives the speech engine of the screen or service that a test created last.
 */
class Speech {

    /** Makes English available and reports the last engine ready. */
    static TextToSpeech ready() {
        ShadowTextToSpeech.addLanguageAvailability(Locale.US);
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return tts;
    }

    /** Runs the main looper's clock until the engine has spoken count texts, or 5 seconds have passed. */
    static List<String> spoken(TextToSpeech tts, int count) {
        for (int i = 0; i < 500 && shadowOf(tts).getSpokenTextList().size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(tts).getSpokenTextList();
    }
}
