/*
 * Presents the announcement settings screen: three rows open the speech language, rate and pitch
 * screens, each only after a counter interstitial ad finishes, and a fourth row speaks a sample
 * sentence with the saved voice settings. A TextToSpeech engine is created in onCreate with the
 * activity as its init listener, set to US English in onInit, configured from preferences at each
 * test, and stopped and shut down in onDestroy. Back always leads to Settings_skiesapp rather than
 * to the previous screen.
 */
package com.example.announcer;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Locale;

import vocsy.ads.CustomAdsListener;
import vocsy.ads.GoogleAds;

public class AnnounmentSettingsActivity_skiesapp extends AppCompatActivity implements TextToSpeech.OnInitListener {

    /**
     * Opened on the SpeakCallerName file, the same one CallScreeningService_skiesapp reads;
     * testVoice takes key1, pitch and rate from it.
     */
    private SharedPreferences sharedPreferences;


    LinearLayout onclick_go_speech_langu_actvty, onclick_go_speech_rate_actvty, onclick_go_speech_pitch_actvty
            , getOnclick_go_text_voice_actvty, go_back;


    /**
     * Usable only after onInit reports SUCCESS, because the engine binds asynchronously; released
     * in onDestroy.
     */
    private TextToSpeech tts_sample;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_announment_settings_skies);

        SystemConfiguration.setStatusBarColor(this, R.color.appcolor,SystemConfiguration.IconColor.ICON_LIGHT);

        // Loads a banner ad into the nativeLay container of this layout.
        GoogleAds.getInstance().admobBanner(this, findViewById(R.id.nativeLay));

        go_back = findViewById(R.id.annou_settngs_back);

        sharedPreferences = getSharedPreferences("SpeakCallerName", MODE_PRIVATE);


        onclick_go_speech_langu_actvty = findViewById(R.id.linear_click_change_speech_language);

        onclick_go_speech_rate_actvty = findViewById(R.id.linear_click_speech_rate);

        onclick_go_speech_pitch_actvty = findViewById(R.id.linear_click_change_pitch);

        getOnclick_go_text_voice_actvty = findViewById(R.id.linear_click_text_voice);


        // Construction only starts the engine binding and onInit runs later, so nothing can be
        // spoken through tts_sample within onCreate itself.
        tts_sample = new TextToSpeech(this, this);

        // Must follow the findViewById calls above, since every listener is attached to one of
        // those fields.
        AnnouncmentSettingsOnclickListeners();
    }

    private void AnnouncmentSettingsOnclickListeners() {

        go_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                onBackPressed();

            }
        });

        onclick_go_speech_langu_actvty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The next screen is opened from onFinish, so navigation waits until the ad helper
                // reports it is done; the rate and pitch rows follow the same pattern.
                GoogleAds
                        .getInstance()
                        .showCounterInterstitialAd(AnnounmentSettingsActivity_skiesapp.this, new CustomAdsListener() {
                            @Override
                            public void onFinish() {

                                startActivity(new Intent(getApplicationContext(), ChangeSpeechLanguageActivitySkiesapp.class));

                            }
                        });
            }
        });

        onclick_go_speech_rate_actvty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                GoogleAds
                        .getInstance()
                        .showCounterInterstitialAd(AnnounmentSettingsActivity_skiesapp.this, new CustomAdsListener() {
                            @Override
                            public void onFinish() {

                                startActivity(new Intent(getApplicationContext(), ChangeSpeechRateActivitySkiesapp.class));

                            }
                        });


            }
        });

        onclick_go_speech_pitch_actvty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                GoogleAds
                        .getInstance()
                        .showCounterInterstitialAd(AnnounmentSettingsActivity_skiesapp.this, new CustomAdsListener() {
                            @Override
                            public void onFinish() {

                                startActivity(new Intent(getApplicationContext(), ChangeSpeechPitchActivitySkiesapp.class));

                            }
                        });


            }
        });

        getOnclick_go_text_voice_actvty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                testVoice();

            }
        });


    }

    /**
     * Reapplies the saved language, pitch and rate before every sample, so values changed on the
     * other screens take effect without rebuilding the engine. With nothing saved the defaults are
     * language code eng, pitch 1.0 and rate 1.0; a saved rate of 0.8, for example, speaks the
     * sample at 80 percent of normal speed. Any exception is printed and the toast is skipped.
     */
    public void testVoice() {

        try {


            String voiceText = getResources().getString(R.string.speaking_example);

            tts_sample.setLanguage(new Locale(sharedPreferences.getString("key1", "eng")));

            tts_sample.setPitch(sharedPreferences.getFloat("pitch", 1));

            tts_sample.setSpeechRate(sharedPreferences.getFloat("rate", 1));

            // QUEUE_FLUSH drops whatever is still being spoken, so repeated taps restart the
            // sample instead of queueing copies.
            tts_sample.speak(voiceText, TextToSpeech.QUEUE_FLUSH, null);

            Toast.makeText(AnnounmentSettingsActivity_skiesapp.this, "Voice working great !", Toast.LENGTH_SHORT).show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onDestroy() {

        // The null check covers a destroy before onCreate assigned the engine; stop ends any
        // speech in progress before shutdown releases the engine.
        if (tts_sample != null) {
            tts_sample.stop();
            tts_sample.shutdown();
        }
        super.onDestroy();
    }

    @Override
    public void onInit(int status) {
        // A failed init or an unsupported US locale is only logged, and the test row is enabled
        // only on full success. The US locale set here is replaced by the saved one each time
        // testVoice runs.
        if (status == TextToSpeech.SUCCESS) {
            int result = tts_sample.setLanguage(Locale.US);

            if (result == TextToSpeech.LANG_MISSING_DATA
                    || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                Log.e("TTS", "This Language is not supported");
            }
            else {
                getOnclick_go_text_voice_actvty.setEnabled(true);
            }

        }
        else {
            Log.e("TTS", "Initilization Failed!");
        }
    }


    @Override
    public void onBackPressed() {

        // Back opens Settings_skiesapp, clearing the screens above one already open, and finishes
        // this one.
        startActivity(new Intent(AnnounmentSettingsActivity_skiesapp.this,Settings_skiesapp.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        // Finishing removes this screen so it does not stay beneath the Settings screen just
        // opened.
        finish();

    }
}
