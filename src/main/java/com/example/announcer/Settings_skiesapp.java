/*
 * Settings screen for a caller and SMS announcement feature: its dialogs read current values from
 * the private SharedPreferences file "SpeakCallerName" and write the user's choices back to it.
 * Clicks on the setting rows reach the activity's own onClick, which opens one dialog per row. The
 * text, battery and reset dialogs route their confirm buttons through initClick() after setting
 * the initClick field to a branch number from 1 to 6. The repeat and delay pickers write a chosen
 * index plus a derived count or millisecond value directly in their item callback. Three image
 * buttons open other screens, each started from the ad library's onFinish callback rather than
 * directly on click.
 */
package com.example.announcer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import vocsy.ads.CustomAdsListener;
import vocsy.ads.GoogleAds;

/**
 * Holds view references, one AlertDialog field per dialog kind, and in-memory copies of four
 * counters that are reloaded from preferences each time their dialog opens and written back from
 * initClick().
 */
public class Settings_skiesapp extends AppCompatActivity implements View.OnClickListener {
   ImageView announcement_Settings, ringtone_Setting,volume_settings,back;
    LinearLayout batter_dialogue_linear,linear_dialog_aftername,linar_before_sms,linar_after_sms,resetDefualtLinear;
    EditText myeditText, editTextAftercallername, editTextBeforeSms,editTextAfterSms;
    /**
     * Branch selector for initClick(): 1 battery, 2 before caller name, 3 after caller name, 4
     * before SMS, 5 after SMS, 6 reset. Each button sets it immediately before calling initClick()
     * and nothing clears it afterwards, so it only has meaning during that call.
     */
    private int initClick=0;
    /**
     * Backing store for every value on this screen; assigned in onCreate before any listener can
     * fire, and every dialog method reads from it.
     */
    private SharedPreferences sharedPreferences;
    /**
     * Shared editor slot; each write calls edit() again and reassigns it, so pending changes from
     * one write never carry into the next.
     */
    private SharedPreferences.Editor prefEditor;
    private SeekBar batterySeekbar;
    int batteryPercent;
    private TextView batteryPercentCount,battry_warning;
    private RelativeLayout show_battery_dialog,before_caller_name,after_caller_name,before_sms_ann, after_sms_ann,delay_btw_ann,repeat_caller_ann,reset_default;
    AlertDialog alertDialogCallerName, alertDialogBattery,afterCallerNameDialog,BeforeSMSAnnouncement,AfterSMSAnnouncement,levelDialog,resetDialog;
    /**
     * Loaded from key "Mycounter" when the battery dialog opens; initClick only prints it in log
     * lines and never changes or stores it.
     */
    int counter = 1;
    /**
     * These four counters mirror keys Mycounter1 to Mycounter4 and start at 1. Each OK in their
     * text dialog moves them 1→2→3 and then back to 1, as traced in initClick.
     */
    int beforeCallerNameCounter = 1;
    int afterCallerNameCounter = 1;
    int beforeSmsCounter = 1;
    int afterSmsCounter = 1;
    String loadfromclick = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_skies);
        SystemConfiguration.setStatusBarColor(this, R.color.appcolor, SystemConfiguration.IconColor.ICON_LIGHT);

        GoogleAds.getInstance().admobBanner(this, findViewById(R.id.nativeLay));

        GoogleAds.getInstance().addNativeView(this, findViewById(R.id.nativeLay1));
        announcement_Settings = findViewById(R.id.announment_settings);
        volume_settings = findViewById(R.id.linear_volume_settings);
        ringtone_Setting = findViewById(R.id.ringtone_btn);
        show_battery_dialog = findViewById(R.id.linear_battery_threshold);
        batter_dialogue_linear = findViewById(R.id.your_dialog_root_element_edit);
        linear_dialog_aftername = findViewById(R.id.your_dialog_after_caller);
        linar_before_sms = findViewById(R.id.your_dialog_before_sms);
        linar_after_sms = findViewById(R.id.your_dialog_after_sms);
        resetDefualtLinear = findViewById(R.id.your_dialog_reset_to_default);
        before_caller_name = findViewById(R.id.before_caller_name);
        after_caller_name = findViewById(R.id.after_caller_name);
        before_sms_ann = findViewById(R.id.before_sms_announcment);
        after_sms_ann = findViewById(R.id.after_sms_announment);
        delay_btw_ann = findViewById(R.id.delay_btw_announment);
        repeat_caller_ann = findViewById(R.id.repeat_caller_announment);
        reset_default = findViewById(R.id.reset_to_default);
        back = findViewById(R.id.back);

        // Must be set before any row can be tapped, since every dialog reads from it; clear()
        // wipes this same file name.
        sharedPreferences = getSharedPreferences("SpeakCallerName", MODE_PRIVATE);
        // These rows share this activity as listener, and onClick dispatches on the clicked view's
        // id.
        show_battery_dialog.setOnClickListener(this);
        before_caller_name.setOnClickListener(this);
        after_caller_name.setOnClickListener(this);
        before_sms_ann.setOnClickListener(this);
        after_sms_ann.setOnClickListener(this);
        delay_btw_ann.setOnClickListener(this);
        ringtone_Setting.setOnClickListener(this);
        repeat_caller_ann.setOnClickListener(this);
        reset_default.setOnClickListener(this);
        // The back icon reuses the onBackPressed override, so it also opens Home and finishes this
        // screen.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        if (isNetworkAvailable(Settings_skiesapp.this)){
            if (getSystemService(LAYOUT_INFLATER_SERVICE)!=null){
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            }
        }



        // The next screen is started inside the ad library's onFinish callback, so navigation
        // waits until that callback runs instead of happening in this click.
        announcement_Settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoogleAds.getInstance().showCounterInterstitialAd(Settings_skiesapp.this, new CustomAdsListener() {

                    @Override
                    public void onFinish() {
                        startActivity(new Intent(getApplicationContext(), AnnounmentSettingsActivity_skiesapp.class));

                    }
                });

            }
        });


        // A View keeps only one click listener, so this replaces the activity listener attached to
        // ringtone_Setting earlier in onCreate; the switch in onClick has no case for this id
        // anyway.
        ringtone_Setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoogleAds.getInstance().showCounterInterstitialAd(Settings_skiesapp.this, new CustomAdsListener() {

                    @Override
                    public void onFinish() {
                        startActivity(new Intent(getApplicationContext(), MySharedPreferences_skiesapp.class));

                    }
                });
            }
        });

        // volume_settings is never given the activity as listener, so this anonymous listener is
        // its only click handler.
        volume_settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoogleAds.getInstance().showCounterInterstitialAd(Settings_skiesapp.this, new CustomAdsListener() {

                    @Override
                    public void onFinish() {
                        startActivity(new Intent(getApplicationContext(), VolumeSettingsActivitySkiesapp.class));

                    }
                });
            }
        });



    }

    @Override
    public void onClick(View v) {
        // Each case opens a dialog; the reset dialog is built inline here. Ids with no case fall
        // to default and do nothing.
        switch (v.getId()) {
            case R.id.linear_battery_threshold:
                ShowBatteryThreshHold();
                break;
            case R.id.before_caller_name:
                showBeforeCallerName();
                break;
            case R.id.after_caller_name:
                showAfterCallerName();
                break;
            case R.id.before_sms_announcment:
                BeforeSmsAnnouncement();
                break;
            case R.id.after_sms_announment:
                AfterSmsAnnouncement();
                break;
            case R.id.reset_to_default:



                // Made non-cancelable, so the back key and taps outside do not close it; only Yes
                // or No does.
                resetDialog = new AlertDialog.Builder(this).create();
                resetDialog.setCancelable(false);
                LayoutInflater layoutInflaterAndroid = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                @SuppressLint("InflateParams") View promptView = layoutInflaterAndroid.inflate(R.layout.reset_to_default_settings_dialog_skies, resetDefualtLinear);
                resetDialog.setView(promptView);
                // A transparent window background drops the default dialog frame, so only the
                // inflated layout's own background shows.
                resetDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


                Button yesButton = promptView.findViewById(R.id.yes_btn);
                Button noButton = promptView.findViewById(R.id.no_btn);
                yesButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Yes does not clear anything here; it selects branch 6, where clear()
                        // wipes the file, a Toast is shown and this dialog is dismissed.
                        initClick = 6;
                        initClick();

                    }
                });
                noButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        resetDialog.dismiss();
                    }
                });


                resetDialog.show();
                break;

            case R.id.delay_btw_announment:
                delaaySpeakOptions();
                break;

            case R.id.repeat_caller_announment:
                repeatSpeakingOption();
                break;

            default:
                break;


        }

    }

    /**
     * Builds the after-SMS phrase dialog: the box is prefilled with the saved phrase, or "and the
     * message is" when the key is absent. OK selects branch 5 so initClick saves the text and
     * advances Mycounter4; Cancel only dismisses and leaves stored values unchanged.
     */
    private void AfterSmsAnnouncement() {
        AfterSMSAnnouncement = new AlertDialog.Builder(this).create();
        LayoutInflater layoutInflaterAndroid = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams") View promptView = layoutInflaterAndroid.inflate(R.layout.edit_text_after_sms_dialog_skies, linar_after_sms);
        AfterSMSAnnouncement.setView(promptView);

        AfterSMSAnnouncement.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        editTextAfterSms = promptView.findViewById(R.id.edit_text_after_sms);
        // The default appears only when the key is missing, as after clear(); a saved empty string
        // comes back as an empty string.
        String after_sms_text = sharedPreferences.getString("after_sms_announcment_pref", "and the message is");
        editTextAfterSms.setText(after_sms_text);
        Button cancelButton = promptView.findViewById(R.id.cancel_aftr_sms);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AfterSMSAnnouncement.dismiss();
            }
        });

        // Loaded here so initClick works from the stored value; reopening the dialog reloads it
        // from preferences.
        afterSmsCounter = sharedPreferences.getInt("Mycounter4", 1);
        Button okButton = promptView.findViewById(R.id.ok_aftr_sms);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initClick = 5;
                initClick();
            }
        });

        AfterSMSAnnouncement.show();


    }


    /**
     * Same pattern as the after-SMS dialog, using key before_sms_announcment_pref with default
     * "You have a message from", counter Mycounter3 and branch 4.
     */
    private void BeforeSmsAnnouncement() {
        BeforeSMSAnnouncement = new AlertDialog.Builder(this).create();
        LayoutInflater layoutInflaterAndroid = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams") View promptView = layoutInflaterAndroid.inflate(R.layout.edit_text_before_sms_dialog_skies, linear_dialog_aftername);
        BeforeSMSAnnouncement.setView(promptView);
        BeforeSMSAnnouncement.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        editTextBeforeSms = promptView.findViewById(R.id.edit_text_before_sms);
        String before_sms_text = sharedPreferences.getString("before_sms_announcment_pref", "You have a message from");
        editTextBeforeSms.setText(before_sms_text);
        Button cancelButton = promptView.findViewById(R.id.cancel_befr_sms);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BeforeSMSAnnouncement.dismiss();
            }
        });

        // Must be loaded before OK can be pressed, because branch 4 of initClick reads this field.
        beforeSmsCounter = sharedPreferences.getInt("Mycounter3", 1);
        Button okButton = promptView.findViewById(R.id.ok_befr_sms);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initClick = 4;
                initClick();
            }

        });

        BeforeSMSAnnouncement.show();
    }


    /**
     * Same pattern for the phrase after the caller name: key After_announcment_pref, default "is
     * calling you", counter Mycounter2, branch 3.
     */
    private void showAfterCallerName() {
        afterCallerNameDialog = new AlertDialog.Builder(this).create();
        LayoutInflater layoutInflaterAndroid = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams") View promptView = layoutInflaterAndroid.inflate(R.layout.edit_text_dialog_after_callername_skies, linear_dialog_aftername);
        afterCallerNameDialog.setView(promptView);
        afterCallerNameDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        editTextAftercallername = promptView.findViewById(R.id.edit_text_after_caller);
        String afterCallerTxtEdit = sharedPreferences.getString("After_announcment_pref", "is calling you");
        editTextAftercallername.setText(afterCallerTxtEdit);
        Button cancelButton = promptView.findViewById(R.id.cancel_after);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                afterCallerNameDialog.dismiss();
            }
        });

        afterCallerNameCounter = sharedPreferences.getInt("Mycounter2", 1);
        Button okButton = promptView.findViewById(R.id.ok_after);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initClick = 3;
                initClick();
            }

        });
        afterCallerNameDialog.show();
    }

    /**
     * Same pattern for the phrase before the caller name: key Before_announcment_pref, default
     * "Excuse Me", counter Mycounter1, branch 2.
     */
    private void showBeforeCallerName() {
        alertDialogCallerName = new AlertDialog.Builder(this).create();
        LayoutInflater layoutInflaterAndroid = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams") View promptView = layoutInflaterAndroid.inflate(R.layout.edit_texts_dialogs_skies, batter_dialogue_linear);
        alertDialogCallerName.setView(promptView);
        alertDialogCallerName.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        myeditText = promptView.findViewById(R.id.edit_text);
        String mySubStr = sharedPreferences.getString("Before_announcment_pref", "Excuse Me");
        myeditText.setText(mySubStr);

        Button cancelButton = promptView.findViewById(R.id.cancel_button);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialogCallerName.dismiss();
            }
        });

        beforeCallerNameCounter = sharedPreferences.getInt("Mycounter1", 1);
        Button okButton = promptView.findViewById(R.id.ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initClick = 2;
                initClick();
            }

        });
        alertDialogCallerName.show();
    }

    /**
     * Removes every key in SpeakCallerName with a synchronous commit. Later reads then fall back
     * to the getter defaults, for example battery 15, repeat option 3, delay option 1 and all
     * counters 1.
     */
    public void clear() {
        SharedPreferences preferences = getSharedPreferences("SpeakCallerName", MODE_PRIVATE);
        preferences.edit().clear().commit();
    }

    /**
     * Single-choice picker that stores two keys per choice: the list index, used to preselect the
     * item next time, and the repeat count that index maps to.
     */
    private void repeatSpeakingOption() {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.ChoiceItems));
        builder.setTitle("Repeat Caller Announcement");

        // With nothing saved, index 3 (" 4 ") is preselected, but no RepeatSpeakCount is written
        // until an item is tapped.
        int repeatOption = sharedPreferences.getInt("RepeatSpeakingOption",3);
        CharSequence[] repeatlevels = {"Continuously Announce"," 1 "," 2 "," 4 "," 5 "," 8 "," 10 "};
        builder.setSingleChoiceItems(repeatlevels, repeatOption, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Each case index must match the position of its label in repeatlevels. The pairs
                // are index→count: 0→100 ("Continuously Announce"), 1→1, 2→2, 3→4, 4→5, 5→8, 6→10.
                switch (which) {
                    case 0:
                        prefEditor = sharedPreferences.edit();
                        prefEditor.putInt("RepeatSpeakingOption", which);
                        prefEditor.putInt("RepeatSpeakCount", 100);
                        prefEditor.commit();
                        break;

                    case 1:
                        prefEditor = sharedPreferences.edit();
                        prefEditor.putInt("RepeatSpeakingOption", which);
                        prefEditor.putInt("RepeatSpeakCount", 1);
                        prefEditor.commit();
                        break;

                    case 2:
                        prefEditor = sharedPreferences.edit();
                        prefEditor.putInt("RepeatSpeakingOption", which);
                        prefEditor.putInt("RepeatSpeakCount", 2);
                        prefEditor.commit();
                        break;

                    case 3:
                        prefEditor = sharedPreferences.edit();
                        prefEditor.putInt("RepeatSpeakingOption", which);
                        prefEditor.putInt("RepeatSpeakCount", 4);
                        prefEditor.commit();
                        break;

                    case 4:
                        prefEditor = sharedPreferences.edit();
                        prefEditor.putInt("RepeatSpeakingOption", which);
                        prefEditor.putInt("RepeatSpeakCount", 5);
                        prefEditor.commit();
                        break;

                    case 5:
                        prefEditor = sharedPreferences.edit();
                        prefEditor.putInt("RepeatSpeakingOption", which);
                        prefEditor.putInt("RepeatSpeakCount", 8);
                        prefEditor.commit();
                        break;

                    case 6:
                        prefEditor = sharedPreferences.edit();
                        prefEditor.putInt("RepeatSpeakingOption", which);
                        prefEditor.putInt("RepeatSpeakCount", 10);
                        prefEditor.commit();
                        break;

                    default:
                        break;
                }

                // levelDialog is assigned by builder.create() before show(), so it is set by the
                // time an item can be tapped. Selecting an item saves and closes the dialog at
                // once, with no OK button. The delay picker reassigns the same field, and each
                // callback dismisses the dialog that is currently showing.
                levelDialog.dismiss();
            }
        });
        levelDialog = builder.create();
        levelDialog.show();

    }

    // Save the Delay Between RepeatSpeaking
    private void delaaySpeakOptions() {
        // Index goes to DelaySpeakingOption and its delay to DelayInMilliSeconds. Index 0 maps to
        // 0 ms, and any index n from 1 to 5 maps to (n+1)*1000 ms, for example index 3 → 4000.
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.ChoiceItems));
        builder.setTitle("Delay between Announcement");

        // With nothing saved, index 1 (" 2 second ") is preselected, and no millisecond value is
        // stored until the user taps.
        int delayOption = sharedPreferences.getInt("DelaySpeakingOption", 1);
        CharSequence[] delaylevels = {" No delay "," 2 second "," 3 seconds "," 4 seconds "," 5 seconds "," 6 seconds "};

        builder.setSingleChoiceItems(delaylevels, delayOption, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // An index outside 0 to 5 matches no branch; then only the dismiss below runs and
                // nothing is written.
                if (which == 0) {

                    prefEditor = sharedPreferences.edit();
                    prefEditor.putInt("DelaySpeakingOption", which);
                    prefEditor.putInt("DelayInMilliSeconds", 0);
                    prefEditor.commit();

                } else if (which == 1) {

                    prefEditor = sharedPreferences.edit();
                    prefEditor.putInt("DelaySpeakingOption", which);
                    prefEditor.putInt("DelayInMilliSeconds", 2000);
                    prefEditor.commit();
                } else if (which == 2) {

                    prefEditor = sharedPreferences.edit();
                    prefEditor.putInt("DelaySpeakingOption", which);
                    prefEditor.putInt("DelayInMilliSeconds", 3000);
                    prefEditor.commit();
                } else if (which == 3) {

                    prefEditor = sharedPreferences.edit();
                    prefEditor.putInt("DelaySpeakingOption", which);
                    prefEditor.putInt("DelayInMilliSeconds", 4000);
                    prefEditor.commit();
                } else if (which == 4) {

                    prefEditor = sharedPreferences.edit();
                    prefEditor.putInt("DelaySpeakingOption", which);
                    prefEditor.putInt("DelayInMilliSeconds", 5000);
                    prefEditor.commit();

                } else if (which == 5) {
                    prefEditor = sharedPreferences.edit();
                    prefEditor.putInt("DelaySpeakingOption", which);
                    prefEditor.putInt("DelayInMilliSeconds", 6000);
                    prefEditor.commit();
                }
                levelDialog.dismiss();
            }
        });
        levelDialog = builder.create();
        levelDialog.show();

    }



    /**
     * Battery threshold dialog: a SeekBar saves the percentage on every change, and OK only closes
     * the dialog through branch 1.
     */
    private void ShowBatteryThreshHold() {
        alertDialogBattery = new AlertDialog.Builder(this).create();

        LayoutInflater titleInflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        // The custom title is inflated with a null root, so it is a standalone view handed to
        // setCustomTitle.
        @SuppressLint("InflateParams") View dialogTitle = titleInflater.inflate(R.layout.dialogue_title_skies, null);
        alertDialogBattery.setCustomTitle(dialogTitle);

        LayoutInflater layoutInflaterAndroid = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams") View promptView = layoutInflaterAndroid.inflate(R.layout.battrydialoug_skies, batter_dialogue_linear);
        alertDialogBattery.setView(promptView);

        batteryPercentCount = promptView.findViewById(R.id.batteryPercentCount);
        battry_warning = promptView.findViewById(R.id.mybattry_txt);
        batterySeekbar = promptView.findViewById(R.id.batterySeekbar);

        // Defaults to 15 when the key is absent, for example right after a reset.
        batteryPercent = sharedPreferences.getInt("battry_precent_pref", 15);
        battry_warning.setText("No announcement on less than " + batteryPercent + "%");
        batteryPercentCount.setText(batteryPercent + "%");
        // Progress is set before the listener is attached, so loading the saved value does not
        // trigger a write.
        batterySeekbar.setProgress(batteryPercent);
        batterySeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Each progress change commits synchronously, so the value is already saved when
                // the dialog closes, whether or not OK is used. The range is whatever max the
                // layout gives the SeekBar.
                prefEditor = sharedPreferences.edit();
                prefEditor.putInt("battry_precent_pref", progress);
                prefEditor.commit();
                batteryPercentCount.setText(progress + " %");
                battry_warning.setText("No announcement on less than " + progress + "%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Only read here; branch 1 neither changes nor stores it.
        counter = sharedPreferences.getInt("Mycounter", 1);

        // OK saves nothing; the SeekBar listener has already stored the value.
        Button okButton = promptView.findViewById(R.id.ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initClick = 1;
                initClick();
            }

        });
        alertDialogBattery.show();
    }

    @Override
    public void onBackPressed() {
        // Back opens Home instead of calling super. This screen finishes, and a Home already
        // below it is brought back in place of a new one on top.
        startActivity(new Intent(this, Home_skiesapp.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        finish();
    }



    /**
     * Returns true only when the active network can carry traffic over cellular, Wi-Fi or Ethernet
     * on Android 10 and later, or reports connected on older versions.
     */
    public boolean isNetworkAvailable(Activity activity) {
        ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // From Android 10 the transports of the active network are checked. Null capabilities give
        // false. Older versions use NetworkInfo.isConnected instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
            if (networkCapabilities != null
                    && (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                    || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                    || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET))) {
                return true;
            }
        } else {
            NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
            if (netInfo != null && netInfo.isConnected()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();



    }



    /**
     * Performs the confirm action that the initClick field selects. Each branch uses the dialog
     * and counter fields that the matching show method assigned, so that dialog must have been
     * opened first.
     */
    public void initClick() {
        if (initClick == 1) {
            // The battery value was saved while dragging, so this branch only closes the dialog.
            alertDialogBattery.dismiss();
        } else if (initClick == 2) {

            prefEditor = sharedPreferences.edit();
            // commit writes synchronously before the counter logic runs. An empty box saves an
            // empty string, which later reads return instead of the default phrase.
            prefEditor.putString("Before_announcment_pref", myeditText.getText().toString());
            prefEditor.commit();


            // Worked example: stored 1 becomes 2 and stored 2 becomes 3; stored 3 resets to 1.
            // Values above 3 also reset to 1. Both paths write with apply, which persists
            // asynchronously, and both dismiss the dialog.
            if (beforeCallerNameCounter >= 3) {
                Log.d("TAG", "onClick:True " + beforeCallerNameCounter);
                beforeCallerNameCounter = 1;
                prefEditor = sharedPreferences.edit();
                prefEditor.putInt("Mycounter1", beforeCallerNameCounter);
                prefEditor.apply();
                alertDialogCallerName.dismiss();
            } else {
                Log.d("TAG", "onClick:false " + counter);
                beforeCallerNameCounter++;
                prefEditor = sharedPreferences.edit();
                prefEditor.putInt("Mycounter1", beforeCallerNameCounter);
                prefEditor.apply();
                alertDialogCallerName.dismiss();
            }
        } else if (initClick == 3) {

            // Same steps as branch 2, using the after-caller phrase key and Mycounter2.
            prefEditor = sharedPreferences.edit();
            prefEditor.putString("After_announcment_pref", editTextAftercallername.getText().toString());
            prefEditor.commit();

            if (afterCallerNameCounter >= 3) {
                Log.d("TAG", "onClick:True " + afterCallerNameCounter);
                afterCallerNameCounter = 1;
                prefEditor = sharedPreferences.edit();
                prefEditor.putInt("Mycounter2", afterCallerNameCounter);
                prefEditor.apply();
                afterCallerNameDialog.dismiss();
            } else {
                Log.d("TAG", "onClick:false " + counter);
                afterCallerNameCounter++;
                prefEditor = sharedPreferences.edit();
                prefEditor.putInt("Mycounter2", afterCallerNameCounter);
                prefEditor.apply();
                afterCallerNameDialog.dismiss();
            }
        } else if (initClick == 4) {


            // Same steps as branch 2, using the before-SMS phrase key and Mycounter3.
            prefEditor = sharedPreferences.edit();
            prefEditor.putString("before_sms_announcment_pref", editTextBeforeSms.getText().toString());
            prefEditor.commit();

            if (beforeSmsCounter >= 3) {
                Log.d("TAG", "onClick:True " + beforeSmsCounter);
                beforeSmsCounter = 1;
                prefEditor = sharedPreferences.edit();
                prefEditor.putInt("Mycounter3", beforeSmsCounter);
                prefEditor.apply();
                BeforeSMSAnnouncement.dismiss();

            } else {
                Log.d("TAG", "onClick:false " + counter);
                beforeSmsCounter++;
                prefEditor = sharedPreferences.edit();
                prefEditor.putInt("Mycounter3", beforeSmsCounter);
                prefEditor.apply();
                BeforeSMSAnnouncement.dismiss();

            }
        } else if (initClick == 5) {
            // Same steps as branch 2, using the after-SMS phrase key and Mycounter4.
            prefEditor = sharedPreferences.edit();
            prefEditor.putString("after_sms_announcment_pref", editTextAfterSms.getText().toString());
            prefEditor.commit();

            if (afterSmsCounter >= 3) {
                Log.d("TAG", "onClick:True " + afterSmsCounter);
                afterSmsCounter = 1;
                prefEditor = sharedPreferences.edit();
                prefEditor.putInt("Mycounter4", afterSmsCounter);
                prefEditor.apply();
                AfterSMSAnnouncement.dismiss();

            } else {
                Log.d("TAG", "onClick:false " + counter);
                afterSmsCounter++;
                prefEditor = sharedPreferences.edit();
                prefEditor.putInt("Mycounter4", afterSmsCounter);
                prefEditor.apply();
                AfterSMSAnnouncement.dismiss();

            }
        } else if (initClick == 6) {
            // Wipes the whole preferences file, counters included, before confirming with a Toast
            // and closing the reset dialog.
            clear();
            Toast.makeText(getApplicationContext(), "Default Setting achieved", Toast.LENGTH_SHORT).show();
            resetDialog.dismiss();
        }
    }
}
