/*
 * The five rate labels are built from string resources in onCreate and handed to
 * SpeechRateAdapter_skiesapp, all synchronously, so the progress overlay is hidden right after the
 * adapter is set. Back navigation mirrors the pitch screen: both the header button and the back
 * key open AnnounmentSettingsActivity_skiesapp, then run the base back handling.
 */
package com.example.announcer;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import vocsy.ads.GoogleAds;

/**
 * Offers five speech-rate levels in one column.
 */
public class ChangeSpeechRateActivitySkiesapp extends BaseActivity_skiesapp {
    TextView languageTxtView;
    LinearLayout go_back;
    FrameLayout container_fb_banners;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor prefEditor;
    RecyclerView listView;
    RelativeLayout progressbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_speech_rate_skies);
        SystemConfiguration.setStatusBarColor(this, R.color.appcolor, SystemConfiguration.IconColor.ICON_LIGHT);
        GoogleAds.getInstance().admobBanner(this,  findViewById(R.id.nativeLay));

        go_back = findViewById(R.id.annou_settngs_back);
        progressbar = findViewById(R.id.progressBar);
        go_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), AnnounmentSettingsActivity_skiesapp.class));
                // Calling the superclass's onBackPressed directly skips the override below, so the
                // settings screen is started only once per tap.
                ChangeSpeechRateActivitySkiesapp.super.onBackPressed();
            }
        });
        // Opens the same "SpeakCallerName" preference file the other speech screens use.
        sharedPreferences = getSharedPreferences("SpeakCallerName", Context.MODE_PRIVATE);
        listView = findViewById(R.id.recyclerRateView);
        ArrayList<String> list = new ArrayList<String>();

        // The order runs from slowest to fastest, with normal at index 2; adapter positions follow
        // this order.
        list.add(getResources().getString(R.string.vslow));
        list.add(getResources().getString(R.string.slow));
        list.add(getResources().getString(R.string.normal));
        list.add(getResources().getString(R.string.fast));
        list.add(getResources().getString(R.string.vfast));

        SpeechRateAdapter_skiesapp adapter = new SpeechRateAdapter_skiesapp(ChangeSpeechRateActivitySkiesapp.this, list);
        // One span in vertical orientation lays the labels out as a single column.
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(this, 1, GridLayoutManager.VERTICAL, false);
        listView.setLayoutManager(mLayoutManager);
        progressbar.setVisibility(View.INVISIBLE);
        listView.setHasFixedSize(true);
        listView.setAdapter(adapter);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Starts the settings screen before the base back handling finishes this activity.
        startActivity(new Intent(getApplicationContext(), AnnounmentSettingsActivity_skiesapp.class));
        super.onBackPressed();
    }

}
