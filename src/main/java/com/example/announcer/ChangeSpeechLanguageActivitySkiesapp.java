/*
 * An activity that lists the speech languages the text-to-speech engine can use, shown only after
 * the engine has started. onCreate sets up the layout, status bar, banner and back button, then
 * creates the TextToSpeech with this activity as its init listener. The engine later calls onInit.
 * onInit filters the device's locales against a fixed code list and hands the names, together with
 * the same engine, to RecyclerArrayAdopter_skiesapp. That engine is shut down in onDestroy, so the
 * adapter can only speak while this screen is alive.
 */
package com.example.announcer;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Locale;

import vocsy.ads.GoogleAds;

public class ChangeSpeechLanguageActivitySkiesapp extends BaseActivity_skiesapp implements TextToSpeech.OnInitListener {
    TextView languageTxtView;
    LinearLayout go_back;
    int img = 0;
    ArrayList<Integer> imgArray = new ArrayList<>();
    ImageView cb_listview;
    LinearLayout linearLayoutlistview;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor prefEditor;
    RecyclerView listView;

    TextToSpeech textToSpeech;
    RelativeLayout progressbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_speech_language_skies);
        SystemConfiguration.setStatusBarColor(this, R.color.appcolor, SystemConfiguration.IconColor.ICON_LIGHT);
        GoogleAds.getInstance().admobBanner(this,  findViewById(R.id.nativeLay));
        sharedPreferences = getSharedPreferences("SpeakCallerName", Context.MODE_PRIVATE);
        go_back = findViewById(R.id.annou_settngs_back);
        linearLayoutlistview = findViewById(R.id.listview_linear);
        progressbar = findViewById(R.id.progressBar);
        go_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calling the superclass's onBackPressed directly skips this class's override, so
                // the header button finishes the screen without starting
                // AnnounmentSettingsActivity_skiesapp.
                ChangeSpeechLanguageActivitySkiesapp.super.onBackPressed();
            }
        });
        // The constructor returns at once and onInit runs later, so the list and the hidden
        // progress overlay depend on that callback arriving. textToSpeech must be assigned here
        // because onInit queries it.
        textToSpeech = new TextToSpeech(ChangeSpeechLanguageActivitySkiesapp.this, ChangeSpeechLanguageActivitySkiesapp.this);
    }

    @Override
    public void onBackPressed() {
        // The settings screen is started before the base back handling finishes this one, so the
        // user lands on settings rather than on whatever was below.
        startActivity(new Intent(getApplicationContext(), AnnounmentSettingsActivity_skiesapp.class));
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        // Releases the engine that the adapter also holds; any speak call made through it after
        // this point has no working engine behind it.
        textToSpeech.shutdown();
        super.onDestroy();
    }


    @Override
    public void onInit(int initStatus) {
        Locale[] locales = Locale.getAvailableLocales();
        // Holds the display name of the last accepted locale, so only a locale whose name matches
        // that most recent one is skipped. For example, en_US followed by en_GB both display
        // "English", and the second is dropped.
        String lastLanguage = "";
        ArrayList<String> list = new ArrayList<String>();

        // Three-letter language codes; each one becomes a Locale whose display name, in the
        // default locale, is matched by contains against the device locale's name.
        String[] languageCodes = {"afr", "ara", "bel", "ben", "bul", "zho", "hrv", "nld", "eng", "fil", "fra", "kat", "deu", "ell"
                , "heb", "hin", "ita", "gle", "jpn", "kor", "lit", "mkd", "msa", "mya", "nep", "nob", "fas", "pol", "por"
                , "rus", "spa", "sin", "slk", "slv", "swa", "tha", "tur", "urd", "vie"};

        // Collect each supported language once, keeping only those in languageCodes
        for (Locale locale : locales) {
            int res = 0;
            // Any exception while checking a locale is swallowed and that locale is simply left
            // out, so one failing locale does not stop the scan.
            try {
                res = textToSpeech.isLanguageAvailable(locale);
                // Only LANG_AVAILABLE and LANG_MISSING_DATA are accepted. Other results, such as
                // the country-level availability codes or not-supported, leave the locale out and
                // do not update lastLanguage.
                if (res == TextToSpeech.LANG_AVAILABLE) {
                    if (!lastLanguage.contains(locale.getDisplayLanguage())) {
                        lastLanguage = locale.getDisplayLanguage();

                        // The name is added once for each code whose display name it contains, so
                        // a name matching several codes would appear more than once.
                        for (int i = 0; i < languageCodes.length; i++) {
                            Locale currentLocale = new Locale(languageCodes[i]);
                            if (lastLanguage.contains(currentLocale.getDisplayLanguage())) {
                                list.add(locale.getDisplayLanguage());
                            }

                        }
                    }
                } else if (res == TextToSpeech.LANG_MISSING_DATA) {
                    // Same filtering as the available case, so languages whose voice data is not
                    // installed still appear in the list.
                    if (!lastLanguage.contains(locale.getDisplayLanguage())) {
                        lastLanguage = locale.getDisplayLanguage();

                        for (int i = 0; i < languageCodes.length; i++) {
                            Locale currentLocale = new Locale(languageCodes[i]);
                            if (lastLanguage.contains(currentLocale.getDisplayLanguage())) {
                                list.add(locale.getDisplayLanguage());
                            }

                        }
                    }
                }

            } catch (Exception ex) {
            }
        }

        listView = findViewById(R.id.listViewss);


        // The adapter gets the same engine instance that was just initialised, so choices made in
        // the list are spoken without starting a second engine.
        RecyclerArrayAdopter_skiesapp adapter = new RecyclerArrayAdopter_skiesapp(ChangeSpeechLanguageActivitySkiesapp.this, textToSpeech, list);


        // A grid with a span count of 1 lays the rows out as a single vertical column.
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(this, 1);
        listView.setLayoutManager(mLayoutManager);

        // The overlay is hidden only here, after the scan, so it covers the screen while the
        // locales are being checked.
        progressbar.setVisibility(View.INVISIBLE);
        listView.setHasFixedSize(true);
        listView.setAdapter(adapter);
    }

}
