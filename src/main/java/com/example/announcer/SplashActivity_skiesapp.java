/*
 * Shows a splash screen, starts loading ad unit ids read from string resources, and after 3.5
 * seconds opens either the start screen or the permission screen, depending on a stored flag.
 * onCreate sets up the preferences wrapper and a static instance, and posts the delayed navigation
 * on a handler; onDestroy clears both the instance and the handler's pending work.
 * isNetworkAvailable reports whether the active network uses cellular, Wi-Fi or Ethernet.
 */
package com.example.announcer;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.airbnb.lottie.LottieAnimationView;

import vocsy.ads.AdsHandler;
import vocsy.ads.GetSmartAdmob;

public class SplashActivity_skiesapp extends AppCompatActivity {
    private PreferenceClass appSharedPreference;
    LottieAnimationView splash_loading;
    Handler handler = new Handler();
    TextView startTV;
    Dialog dialog;
    /**
     * Set in onCreate and cleared in onDestroy, so the static field does not keep hold of a
     * destroyed activity.
     */
    public static SplashActivity_skiesapp splashInstance;
    String id="";

    @Override
    public void onCreate(Bundle instance) {
        super.onCreate(instance);
        setContentView(R.layout.activity_splash);
        SystemConfiguration.setTransparentStatusBar(this, SystemConfiguration.IconColor.ICON_LIGHT);

        appSharedPreference = new PreferenceClass(this);
        splash_loading = findViewById(R.id.splash_loading);
        splashInstance = SplashActivity_skiesapp.this;
        // Five ad unit ids from string resources, passed together to the loader. Its callback is
        // empty, so navigation does not wait for the loader to finish.
        String[] ids = {getString(R.string.bnr_admob),
                getString(R.string.native_admob), getString(R.string.int_admob), getString(R.string.app_open_admob),
                getString(R.string.video_admob)};

        new GetSmartAdmob(this, ids, status -> {

        }).execute();

        // Ads are switched on whatever the loader's result.
        AdsHandler.setAdsOn(true);

        // Navigation runs 3500 ms after onCreate, unless onDestroy removes the callback first.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                checkPermissionAndGotoNextActivity();
            }
        }, 3500);
    }

    public void uivisibility() {
        splash_loading.setVisibility(View.GONE);
        startTV.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        // Leaving before the delay cancels the pending navigation.
        handler.removeCallbacksAndMessages(null);
        splashInstance = null;
        super.onDestroy();
    }

    /**
     * Builds a full-screen dialog over the custom layout with a transparent window background, so
     * only the layout's own drawing shows; a tap outside it closes it.
     */
    private void showLoadingLayout() {
        dialog = new Dialog(SplashActivity_skiesapp.this);
        dialog.setContentView(R.layout.custom);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

    }

    /**
     * On API 29 and up, the active network's capabilities must include cellular, Wi-Fi or
     * Ethernet; a null result, as with no active network, gives false. Older versions use
     * NetworkInfo and its connected state instead.
     */
    public boolean isNetworkAvailable(Activity activity) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            android.net.Network network = connectivityManager.getActiveNetwork();
            NetworkCapabilities nwc = connectivityManager.getNetworkCapabilities(network);
            return nwc != null && (nwc.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                    || nwc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || nwc.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET));
        } else {
            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
            return activeNetwork != null && activeNetwork.isConnected();
        }
    }

    private boolean isPermissionGranted() {
        return ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public void checkPermissionAndGotoNextActivity() {
            // The stored flag picks the next screen. This activity then finishes, so back does
            // not return to it.
            if (appSharedPreference.getPermissionActivityAllow()) {
                startActivity(new Intent(this, GetStart2.class));
            } else {
                startActivity(new Intent(this, PermissionActivity.class));
            }
            finish();
    }
}
