/*
 * A start screen that plays an animated GIF and wires four image buttons. Start asks GoogleAds to
 * show an interstitial and opens Home_skiesapp only from the listener's onFinish callback. Rate,
 * privacy and share each delegate to an AppUtil helper, and privacy also passes the privacy_policy
 * string. The back key opens ExitScreen instead of finishing this screen.
 */
package com.example.announcer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

import vocsy.ads.AppUtil;
import vocsy.ads.CustomAdsListener;
import vocsy.ads.ExitScreen;
import vocsy.ads.GoogleAds;

public class GetStart2 extends AppCompatActivity {

    ImageView btn_start,btn_rateUs, btn_privacyPolicy, btn_shareApp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_start2);
        SystemConfiguration.setTransparentStatusBar(this, SystemConfiguration.IconColor.ICON_LIGHT);
        btn_start = findViewById(R.id.start);
        btn_rateUs = findViewById(R.id.rate);
        btn_privacyPolicy = findViewById(R.id.privacy);
        btn_shareApp = findViewById(R.id.share);
        ImageView gifImageView = findViewById(R.id.gifView);

        // asGif makes Glide decode the drawable as an animated GIF rather than a still image, and
        // the load is tied to this activity's lifecycle.
        Glide.with(this)
                .asGif()
                .load(R.drawable.new_gif_1)
                .into(gifImageView);

        btn_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Home_skiesapp opens only inside onFinish, so navigation waits until the ad step
                // reports it is done.
                GoogleAds.getInstance().showCounterInterstitialAd(GetStart2.this, new CustomAdsListener() {
                    @Override
                    public void onFinish() {
                        startActivity(new Intent(GetStart2.this, Home_skiesapp.class));
                    }
                });
            }
        });

        btn_rateUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtil.rateApp(GetStart2.this);
            }
        });

        btn_privacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtil.privacyPolicy(GetStart2.this,getString(R.string.privacy_policy));
            }
        });

        btn_shareApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtil.shareApp(GetStart2.this);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // There is no super call, so back does not finish this activity; it stays under ExitScreen
        // on the back stack.
        startActivity(new Intent(this, ExitScreen.class));
    }

}
