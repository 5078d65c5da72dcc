/*
 * Shows seven pitch levels, taken from the string resources vlow through vhigh, in a single-column
 * RecyclerView backed by SpeechPitchAdapter_skiesapp. Everything is built synchronously in
 * onCreate, so the progress overlay is hidden as soon as the adapter is attached. Both the header
 * back button and the system back key start AnnounmentSettingsActivity_skiesapp and then run the
 * base back behaviour.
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

public class ChangeSpeechPitchActivitySkiesapp extends BaseActivity_skiesapp {
    LinearLayout go_back;

    private SharedPreferences sharedPref;

    RecyclerView listView;
    private SharedPreferences.Editor prefEditor;
    RelativeLayout progressbar;
    TextView tvLang;
    FrameLayout container_fb_banners;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_speech_pitch_skies);
        SystemConfiguration.setStatusBarColor(this, R.color.appcolor, SystemConfiguration.IconColor.ICON_LIGHT);
        GoogleAds.getInstance().admobBanner(this,  findViewById(R.id.nativeLay));

        go_back = findViewById(R.id.annou_settngs_back);
        progressbar = findViewById(R.id.progressBar);
        go_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), AnnounmentSettingsActivity_skiesapp.class));
                // Calling the superclass's onBackPressed directly avoids this class's override,
                // which would otherwise start the settings screen a second time.
                ChangeSpeechPitchActivitySkiesapp.super.onBackPressed();
            }
        });
        sharedPref = getSharedPreferences("SpeakCallerName", Context.MODE_PRIVATE);

        listView = findViewById(R.id.recyclerpitchview);
        ArrayList<String> list = new ArrayList<String>();

        // The order runs from lowest to highest pitch: position 0 is vlow, 3 is normal and 6 is
        // vhigh. Reordering these lines changes which label sits at each adapter position.
        list.add(getResources().getString(R.string.vlow));
        list.add(getResources().getString(R.string.lower));
        list.add(getResources().getString(R.string.low));
        list.add(getResources().getString(R.string.normal));
        list.add(getResources().getString(R.string.high));
        list.add(getResources().getString(R.string.higher));
        list.add(getResources().getString(R.string.vhigh));

        SpeechPitchAdapter_skiesapp adapter = new SpeechPitchAdapter_skiesapp(ChangeSpeechPitchActivitySkiesapp.this, list);
        // One span in vertical orientation gives a plain single-column list.
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(this, 1, GridLayoutManager.VERTICAL, false);
        listView.setLayoutManager(mLayoutManager);
        progressbar.setVisibility(View.INVISIBLE);
        listView.setHasFixedSize(true);
        listView.setAdapter(adapter);

    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(getApplicationContext(), AnnounmentSettingsActivity_skiesapp.class));
        super.onBackPressed();
    }


    @Override
    public void onDestroy() {
        // No engine or other resource is held by this screen, so nothing needs releasing before
        // the base teardown.
        super.onDestroy();
    }


}
