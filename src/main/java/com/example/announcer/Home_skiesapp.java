/*
 * Shows the announcer's main settings screen. It keeps nine on/off options, three as switches and
 * six as checkboxes, each as a 0/1 int field mirrored in the private "SpeakCallerName"
 * preferences. Each row tap flips one field, repaints its controls and stores it. onCreate binds
 * the views, loads and paints the stored values through getSharedkeysInt, sets up ads and the
 * shared image loader, and advances a launch counter that cycles from 1 to 3. Turning SMS
 * announcements on also needs notification-listener access for ServiceNotificationForSMS_skiesapp.
 * Without it, a dialog sends the user to system settings with request code 444, and
 * onActivityResult and onResume then re-check access and either start the service or turn the
 * switch back off.
 */
package com.example.announcer;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.example.announcer.ServiceFolder.ServiceNotificationForSMS_skiesapp;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;

import vocsy.ads.CustomAdsListener;
import vocsy.ads.GoogleAds;

public class Home_skiesapp extends AppCompatActivity implements View.OnClickListener {

    /**
     * Opened on the "SpeakCallerName" file in onCreate; all nine flags and the COUNT_BACK launch
     * counter are read from and written to it.
     */
    private SharedPreferences sharedPreferences;
    /**
     * Each toggle assigns a fresh editor here before writing, so no edit carries over from one tap
     * to the next.
     */
    private SharedPreferences.Editor prefEditor;
    ImageView setting;
    private ImageView back;
    TextView mediavolume_alert;
    Context mcontext;
    ImageView callIcon, smsIcon, contactIcon;
    TextView callText, smsText, contactText;
    /**
     * Set only when the SMS switch is turned on without listener access. onActivityResult and
     * onResume then repaint the switch as on only for a check that this tap started, and both
     * clear the flag again.
     */
    boolean isLayoutClick = false;
    LinearLayout sms_perm_linear;

    private RelativeLayout linear_announe_on_call, linear_announe_on_sms,linear_contacts,linear_annone_shake;
    private ImageView sw_calls, sw_smss,sw_contacts;

    private RelativeLayout linear_announce_silent_mode, linear_announce_vibrate_mode,linear_announce_lower_ringtone,linear_annone_stop_sms_volume_keys,
            linear_annone_call_active;
    private ImageView cb_silent, cb_vibrate,cb_lower_ringtone,cb_shake,cb_call_Active,cb_stopsms;


    /**
     * Each flag holds 0 or 1 and starts at the default its key gets in getSharedkeysInt: call,
     * stopsmskey, lower_ringtne and shake default to on, the rest to off. onCreate replaces these
     * with the stored values.
     */
    int sms = 0;
    int call = 1;
    int contct = 0;
    int silent = 0;
    int vibrate = 0;
    int callactive = 0;
    int stopsmskey = 1;
    int lower_ringtne = 1;
    int shake = 1;
    /**
     * Launch counter, kept in the range 1 to 3 by onCreate and carried across recreation through
     * KEY.
     */
    int count = 0;
    /**
     * Preference key of the launch counter; it differs from the lowercase "count" key that
     * AnnounceOnCall writes.
     */
    String COUNT = "COUNT_BACK";
    /**
     * Bundle key used by onSaveInstanceState and onCreate, so a recreated activity keeps its count
     * instead of advancing it.
     */
    String KEY = "myKEY";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_skies);

        SystemConfiguration.setStatusBarColor(this, R.color.appcolor, SystemConfiguration.IconColor.ICON_LIGHT);

        // The banner and the native ad fill the two containers named in the layout; both come from
        // the GoogleAds instance.
        GoogleAds.getInstance().admobBanner(this, findViewById(R.id.nativeLay));
        GoogleAds.getInstance().addNativeView(this, findViewById(R.id.nativeLay1));


        // Must be assigned before getSharedkeysInt and the counter code below, since both read it.
        sharedPreferences = getSharedPreferences("SpeakCallerName", Context.MODE_PRIVATE);
        linear_announe_on_call = findViewById(R.id.linear_sw_on_call);
        sw_calls = findViewById(R.id.sw_call);
        setting = findViewById(R.id.setting);
        callIcon = findViewById(R.id.a);
        smsIcon = findViewById(R.id.aa);
        contactIcon = findViewById(R.id.aaa);
        callText = findViewById(R.id.t1);
        smsText = findViewById(R.id.t2);
        contactText = findViewById(R.id.t3);
        back = findViewById(R.id.back);
        linear_announe_on_sms = findViewById(R.id.linear_sw_on_sms);
        sw_smss = findViewById(R.id.sw_sms);
        mcontext = this.getApplicationContext();
        linear_annone_call_active = findViewById(R.id.linear_announce_call_actives);
        linear_contacts = findViewById(R.id.linear_sw_contacts);
        sw_contacts = findViewById(R.id.sw_contactss);
        linear_announce_silent_mode = findViewById(R.id.linear_cb_silent_mode);
        cb_silent = findViewById(R.id.cb_silent_mode);
        linear_announce_vibrate_mode = findViewById(R.id.linear_cb_vibrate_mode);
        cb_vibrate = findViewById(R.id.cb_vibrate);
        sms_perm_linear = findViewById(R.id.your_dialog_sms_permission);
        cb_call_Active = findViewById(R.id.cb_call_activess);
        linear_annone_stop_sms_volume_keys = findViewById(R.id.linear_stop_sms_volme_key);
        cb_stopsms = findViewById(R.id.cb_stop_sms_volme_key);
        linear_announce_lower_ringtone = findViewById(R.id.linear_lower_ringtone);
        cb_lower_ringtone = findViewById(R.id.cb_lower_ringtone);
        linear_annone_shake = findViewById(R.id.linear_stop_annou_shake);
        cb_shake = findViewById(R.id.cb_stop_annou_shake);
        mediavolume_alert = findViewById(R.id.mediavolume_alert);




        // Settings_skiesapp is started from onFinish, so navigation waits until GoogleAds reports
        // the counter interstitial step as finished.
        setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GoogleAds.getInstance().showCounterInterstitialAd(Home_skiesapp.this, new CustomAdsListener() {
                    @Override
                    public void onFinish() {
                        startActivity(new Intent(Home_skiesapp.this, Settings_skiesapp.class));
                    }
                });
            }
        });

        // All nine rows share this activity as their listener; onClick dispatches on the view id.
        linear_announe_on_call.setOnClickListener(this);
        linear_announe_on_sms.setOnClickListener(this);
        linear_contacts.setOnClickListener(this);
        linear_announce_silent_mode.setOnClickListener(this);
        linear_announce_vibrate_mode.setOnClickListener(this);
        linear_annone_call_active.setOnClickListener(this);
        linear_annone_stop_sms_volume_keys.setOnClickListener(this);
        linear_announce_lower_ringtone.setOnClickListener(this);
        linear_annone_shake.setOnClickListener(this);
        SpannableString content = new SpannableString(getResources().getString(R.string.otherwise_unknown));
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        // Runs only after every view above is bound, because it paints the switches and checkboxes
        // from the stored flags.
        getSharedkeysInt();


        // Default options for each image load: images are cached in memory and on disk, scaled to
        // the exact target size, decoded as ARGB_8888 and faded in over 500 ms.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .displayer(new FadeInBitmapDisplayer(500))
                .build();

        // Configuration for the shared ImageLoader: a weak-reference memory cache, an unlimited
        // disk cache in the app cache directory with hash-code file names, three loader threads
        // below normal priority, and debug logging.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(defaultOptions)
                .memoryCache(new WeakMemoryCache())
                .memoryCacheSizePercentage(13)
                .diskCache(new UnlimitedDiskCache(StorageUtils.getCacheDirectory(this)))
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .threadPoolSize(3)
                .discCacheSize(100 * 1024 * 1024)
                .discCacheExtraOptions(480, 800, null)
                .diskCacheFileCount(100)
                .diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
                .imageDownloader(new BaseImageDownloader(this))
                .imageDecoder(new BaseImageDecoder(true))
                .defaultDisplayImageOptions(defaultOptions)
                .writeDebugLogs()
                .build();

        // ImageLoader.getInstance returns one shared instance, so this config applies to image
        // loading across the app, not only to this screen.
        ImageLoader.getInstance().init(config);

        // A saved bundle means the activity is being recreated, for example after rotation, so the
        // count is restored from it without counting a new launch.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(KEY)) {
                count = savedInstanceState.getInt(KEY);
            }
        } else {
            // A fresh start advances the stored counter and wraps it. Stored 0 gives 1, stored 2
            // gives 3, and stored 3 is reset to 0 before the increment and gives 1, so the value
            // stays within 1 to 3.
            count = sharedPreferences.getInt(COUNT, 0);
            if (count > 2) {
                count = 0;
            }
            count++;
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt(COUNT, count);
            // commit writes synchronously, so the new count is stored before onCreate continues.
            editor.commit();
        }
        // The back arrow goes through onBackPressed, so it opens MainActivity the same way the
        // system back key does.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        checkMediaVolume();
    }
    /**
     * Reads the current media stream level and shows the warning only when it is exactly 0. It is
     * called from onCreate and again on each onResume, so a volume change made while away shows on
     * return.
     */
    private void checkMediaVolume(){
        AudioManager manager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int musicVolume = manager.getStreamVolume(AudioManager.STREAM_MUSIC);

        if(musicVolume==0){
            mediavolume_alert.setText("Alert ! Media volume is OFF");
        }else {
            mediavolume_alert.setText("");
        }
    }

    @Override
    public void onClick(View v) {
        // Each listed row id maps to one toggle method; any other id matches no case and nothing
        // happens.
        switch (v.getId()) {
            case R.id.linear_sw_on_call:
                AnnounceOnCall();
                break;
            case R.id.linear_sw_on_sms:
                AnnounceonSms();
                break;
            case R.id.linear_sw_contacts:
                AnnounceSenderNameandSms();
                break;
            case R.id.linear_cb_silent_mode:
                AnnouncewhileSilentMode();
                break;
            case R.id.linear_cb_vibrate_mode:
                AnnouncewhileVibrateMode();
                break;
            case R.id.linear_announce_call_actives:
                AnnouncewhileCallActive();
                break;
            case R.id.linear_stop_sms_volme_key:
                StopSmswhileVolumeKeys();
                break;
            case R.id.linear_lower_ringtone:
                AnnounceWhileLowerRingtone();
                break;
            case R.id.linear_stop_annou_shake:
                StopAnnouncewhileShake();
                break;


        }

    }

    /**
     * The field is flipped first, then painted and stored, so every click changes both. The same
     * order is used by AnnounceWhileLowerRingtone, StopSmswhileVolumeKeys and AnnounceOnCall.
     */
    private void StopAnnouncewhileShake() {
        // The "StopWhileShakes" key defaults to 1 in getSharedkeysInt, so on a first launch this
        // box shows ticked and the first tap clears it.
        if (shake == 0) {
            shake = 1;
            cb_shake.setImageResource(R.drawable.cb_tick);
            prefEditor = sharedPreferences.edit();
            prefEditor.putInt("StopWhileShakes",shake);
            prefEditor.commit();
        }else {
            shake = 0;
            cb_shake.setImageResource(R.drawable.cb_empty);
            prefEditor = sharedPreferences.edit();
            prefEditor.putInt("StopWhileShakes",shake);
            prefEditor.commit();
        }
    }

    /**
     * Same toggle under the key "AnnounceLowerTones", default on; any stored non-zero value counts
     * as on, so the next tap writes 0.
     */
    private void AnnounceWhileLowerRingtone() {
        if (lower_ringtne == 0) {
            lower_ringtne = 1;
            cb_lower_ringtone.setImageResource(R.drawable.cb_tick);
            prefEditor = sharedPreferences.edit();
            prefEditor.putInt("AnnounceLowerTones",lower_ringtne);
            prefEditor.commit();
        }else {
            lower_ringtne = 0;
            cb_lower_ringtone.setImageResource(R.drawable.cb_empty);
            prefEditor = sharedPreferences.edit();
            prefEditor.putInt("AnnounceLowerTones",lower_ringtne);
            prefEditor.commit();
        }
    }

    /**
     * Flag stored under "StopSmsVolKey", default on; commit stores it synchronously before the
     * method returns.
     */
    private void StopSmswhileVolumeKeys() {
        if (stopsmskey == 0) {
            stopsmskey = 1;
            cb_stopsms.setImageResource(R.drawable.cb_tick);
            prefEditor = sharedPreferences.edit();
            prefEditor.putInt("StopSmsVolKey",stopsmskey);
            prefEditor.commit();
        }else {
            stopsmskey = 0;
            cb_stopsms.setImageResource(R.drawable.cb_empty);
            prefEditor = sharedPreferences.edit();
            prefEditor.putInt("StopSmsVolKey",stopsmskey);
            prefEditor.commit();
        }
    }

    /**
     * Flag stored under "AnnounceCallActive", default off; only 0 counts as off, so any other
     * stored value is cleared by the next tap.
     */
    private void AnnouncewhileCallActive() {
        if (callactive == 0) {
            callactive = 1;
            cb_call_Active.setImageResource(R.drawable.cb_tick);
            prefEditor = sharedPreferences.edit();
            prefEditor.putInt("AnnounceCallActive",callactive);
            prefEditor.commit();

        }else {
            callactive = 0;
            cb_call_Active.setImageResource(R.drawable.cb_empty);
            prefEditor = sharedPreferences.edit();
            prefEditor.putInt("AnnounceCallActive",callactive);
            prefEditor.commit();

        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves only the launch counter; the flags need no bundle entry because getSharedkeysInt
        // reloads them from preferences on every onCreate.
        outState.putInt(KEY, count);

    }

    /**
     * Flag stored under the key "AnnounceVibratetMode", spelled as here; getSharedkeysInt reads
     * the same spelling, so both must change together.
     */
    private void AnnouncewhileVibrateMode() {
        if (vibrate == 0) {
            vibrate = 1;
            cb_vibrate.setImageResource(R.drawable.cb_tick);
            prefEditor = sharedPreferences.edit();
            prefEditor.putInt("AnnounceVibratetMode",vibrate);
            prefEditor.commit();

        }else {
            vibrate = 0;
            cb_vibrate.setImageResource(R.drawable.cb_empty);
            prefEditor = sharedPreferences.edit();
            prefEditor.putInt("AnnounceVibratetMode",vibrate);
            prefEditor.commit();
        }
    }

    /**
     * Flag stored under "AnnounceSilentMode", default off, and shown as a tick or an empty box.
     */
    private void AnnouncewhileSilentMode() {
        if (silent == 0) {
            silent = 1;
            cb_silent.setImageResource(R.drawable.cb_tick);
            prefEditor = sharedPreferences.edit();
            prefEditor.putInt("AnnounceSilentMode",silent);
            prefEditor.commit();

        }else {
            silent = 0;
            cb_silent.setImageResource(R.drawable.cb_empty);
            prefEditor = sharedPreferences.edit();
            prefEditor.putInt("AnnounceSilentMode",silent);
            prefEditor.commit();
        }
    }

    /**
     * Toggles only the contact switch and its "sender_contact" flag, repainting text colour, icon
     * and row background. Unlike the SMS switch, it starts no service and does not change whether
     * the row is enabled.
     */
    private void AnnounceSenderNameandSms() {
        if (contct == 0) {
            contct = 1;
            sw_contacts.setImageResource(R.drawable.sw_onned);
            contactText.setTextColor(getResources().getColor(R.color.green));
            contactIcon.setImageDrawable(getResources().getDrawable(R.drawable.contact_unk));
            linear_contacts.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_btn_1));
            prefEditor = sharedPreferences.edit();
            prefEditor.putInt("sender_contact", contct);
            prefEditor.commit();
        }else{
            contct = 0;
            sw_contacts.setImageResource(R.drawable.sw_offed);
            contactText.setTextColor(getResources().getColor(R.color.red));
            contactIcon.setImageDrawable(getResources().getDrawable(R.drawable.contact_unk_red));
            linear_contacts.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_btn_2));
            prefEditor = sharedPreferences.edit();
            prefEditor.putInt("sender_contact", contct);
            prefEditor.commit(); }
    }

    /**
     * Turning SMS on also forces the contact option on and enables its row. Turning SMS off forces
     * the contact option off and disables the row, so after this runs the contact row can be
     * tapped only while SMS is on. Both flags go out in one editor through apply, which writes in
     * the background.
     */
    private void AnnounceonSms() {
        if (sms == 0) {
            sms=1;
            contct = 1;
            sw_smss.setImageResource(R.drawable.sw_onned);
            smsText.setTextColor(getResources().getColor(R.color.green));
            smsIcon.setImageDrawable(getResources().getDrawable(R.drawable.smsssss));
            linear_announe_on_sms.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_btn_1));
            sw_contacts.setImageResource(R.drawable.sw_onned);
            contactText.setTextColor(getResources().getColor(R.color.green));
            contactIcon.setImageDrawable(getResources().getDrawable(R.drawable.contact_unk));
            linear_contacts.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_btn_1));
            linear_contacts.setEnabled(true);
            prefEditor = sharedPreferences.edit();
            prefEditor.putInt("sms", sms);
            prefEditor.putInt("sender_contact", contct);
            prefEditor.apply();

            // The flag is already stored as on before access is checked. If access is missing, the
            // dialog takes over, and a refusal, or an onResume that finds no access, turns it back
            // off through this method.
            if (isServiceEnabled()) {
                Log.d("TAG", "AnnounceonSms: ");
                startService(new Intent(this, ServiceNotificationForSMS_skiesapp.class));
            } else {
                // Marks that the access check started from this tap, so a grant found on return
                // repaints the switch as on.
                isLayoutClick = true;
                showNotifcation_sAlert();
            }

        } else {
            sms = 0;
            sw_smss.setImageResource(R.drawable.sw_offed);
            smsText.setTextColor(getResources().getColor(R.color.red));
            smsIcon.setImageDrawable(getResources().getDrawable(R.drawable.smsssss_red));
            linear_announe_on_sms.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_btn_2));
            contct = 0;
            sw_contacts.setImageResource(R.drawable.sw_offed);
            contactText.setTextColor(getResources().getColor(R.color.red));
            contactIcon.setImageDrawable(getResources().getDrawable(R.drawable.contact_unk_red));
            linear_contacts.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_btn_2));
            linear_contacts.setEnabled(false);
            prefEditor = sharedPreferences.edit();
            prefEditor.putInt("sender_contact", contct);
            prefEditor.putInt("sms", sms);
            prefEditor.apply();
        }
    }

    /**
     * Unlike the other toggles, this one tests for 1: a stored 1 turns calls off, and any other
     * value, including 0, turns them on.
     */
    private void AnnounceOnCall() {
        if (call==1) {
            call = 0;
            sw_calls.setImageResource(R.drawable.sw_offed);
            callText.setTextColor(getResources().getColor(R.color.red));
            callIcon.setImageDrawable(getResources().getDrawable(R.drawable.call_icon_red));
            linear_announe_on_call.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_btn_2));
            prefEditor = sharedPreferences.edit();
            prefEditor.putInt("call", call);
            // Turning calls off also stores 1 under the lowercase "count" key; turning them on
            // leaves that key unchanged.
            prefEditor.putInt("count", 1);
            prefEditor.commit();
        } else {
            call = 1;
            sw_calls.setImageResource(R.drawable.sw_onned);
            callText.setTextColor(getResources().getColor(R.color.green));
            callIcon.setImageDrawable(getResources().getDrawable(R.drawable.call_icon));
            linear_announe_on_call.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_btn_1));
            prefEditor = sharedPreferences.edit();
            prefEditor.putInt("call", call);
            prefEditor.commit();
        }}

    /**
     * The "enabled_notification_listeners" secure setting lists the enabled listener components by
     * their flattened names, or is null when none is set. A substring match on this app's
     * flattened service name tells whether access is granted.
     */
    private boolean isServiceEnabled() {
        final String flat = Settings.Secure.getString(this.getContentResolver(), "enabled_notification_listeners");
        return flat != null
                && flat.contains(new ComponentName(this, ServiceNotificationForSMS_skiesapp.class).flattenToString());
    }

    private void showNotifcation_sAlert() {
        /* Shows the popup that asks the user for notification access. */

        final AlertDialog alert = new AlertDialog.Builder(this).create();
        // Not cancelable, so the dialog closes only through one of its two buttons, each of which
        // dismisses it.
        alert.setCancelable(false);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogLayout = inflater.inflate(R.layout.sms_permission_dialog, sms_perm_linear);
        alert.setView(dialogLayout);
        final Button allow = dialogLayout.findViewById(R.id.allow_btn);
        final Button dont_allow = dialogLayout.findViewById(R.id.dont_btn);
        allow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // Request code 444 is matched in onActivityResult, which re-checks access
                    // after the user returns from the system list.
                    startActivityForResult(
                            new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"), 444);
                } catch (ActivityNotFoundException e) {
                    // If no activity handles the settings action, or starting it fails in some
                    // other way, a toast is shown and the dialog still closes below.
                    Toast.makeText(getApplicationContext(), "Opps Something went wrong...", Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "Opps Something went wrong...", Toast.LENGTH_LONG).show();
                }
                alert.dismiss();
            }
        });

        dont_allow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The switch is turned back off, views and stored "sms" flag alike, so the next
                // tap turns it on again.
                sw_smss.setImageResource(R.drawable.sw_offed);
                smsText.setTextColor(getResources().getColor(R.color.red));
                smsIcon.setImageDrawable(getResources().getDrawable(R.drawable.smsssss_red));
                linear_announe_on_sms.setBackground(ContextCompat.getDrawable(Home_skiesapp.this, R.drawable.bg_btn_2));
                AnnounceonSms();
                alert.dismiss();
            }
        });
        alert.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        Log.d("onActivityResult", "onActivityResult:        " + requestCode + "            " + resultCode);

        // Only the access request started from the dialog is handled here; any other request code
        // skips the whole block.
        if (requestCode == 444) {
            String flat = Settings.Secure.getString(this.getContentResolver(), "enabled_notification_listeners");
            // Same test as isServiceEnabled, with an extra check for an empty string.
            if (!(flat == null || flat.length() == 0) && flat.contains(new ComponentName(this, ServiceNotificationForSMS_skiesapp.class).flattenToString())) {

                // Returning from settings runs this before onResume, so clearing isLayoutClick
                // here keeps onResume from repainting a second time.
                if (isLayoutClick) {
                    sw_smss.setImageResource(R.drawable.sw_onned);
                    smsText.setTextColor(getResources().getColor(R.color.green));
                    smsIcon.setImageDrawable(getResources().getDrawable(R.drawable.smsssss));
                    linear_announe_on_sms.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_btn_1));

                }
                isLayoutClick = false;

                // With access granted, the SMS service is started here; the stored "sms" flag was
                // already set to 1 when the switch was tapped.
                startService(new Intent(this, ServiceNotificationForSMS_skiesapp.class));

            } else {
                // Access is still missing, so the switch is painted off here. The following
                // onResume then finds sms still at 1 and calls AnnounceonSms, which writes 0.
                isLayoutClick = false;
                sw_smss.setImageResource(R.drawable.sw_offed);
                smsText.setTextColor(getResources().getColor(R.color.red));
                smsIcon.setImageDrawable(getResources().getDrawable(R.drawable.smsssss_red));
                linear_announe_on_sms.setBackground(ContextCompat.getDrawable(Home_skiesapp.this, R.drawable.bg_btn_2));

            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onResume() {

        // Runs on first show and on every return, including the return from the access settings.
        checkMediaVolume();
        // Access is re-checked on each resume because it can be revoked in system settings while
        // the user is away.
        if (isServiceEnabled()) {
            if (isLayoutClick) {

                sw_smss.setImageResource(R.drawable.sw_onned);
                smsText.setTextColor(getResources().getColor(R.color.green));
                smsIcon.setImageDrawable(getResources().getDrawable(R.drawable.smsssss));
                linear_announe_on_sms.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_btn_1));
            }
            isLayoutClick = false;

        } else {
            isLayoutClick = false;
            sw_smss.setImageResource(R.drawable.sw_offed);
            smsText.setTextColor(getResources().getColor(R.color.red));
            smsIcon.setImageDrawable(getResources().getDrawable(R.drawable.smsssss_red));
            linear_announe_on_sms.setBackground(ContextCompat.getDrawable(Home_skiesapp.this, R.drawable.bg_btn_2));
            // Without access no SMS can be announced, so a stored "on" is turned off with the
            // switch.
            if (sms == 1) {
                AnnounceonSms();
            }
        }

        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    /**
     * Reads all nine flags with their defaults, then paints each control. Each switch gets its
     * on/off image, text colour, icon and row background; each checkbox gets a tick or an empty
     * box. A missing key yields its default, so a first launch shows calls, volume-key stop, lower
     * ringtone and shake stop as on.
     */
    private void getSharedkeysInt(){
        call = sharedPreferences.getInt("call", 1);
        sms = sharedPreferences.getInt("sms", 0);
        contct = sharedPreferences.getInt("sender_contact", 0);
        silent = sharedPreferences.getInt("AnnounceSilentMode", 0);
        vibrate = sharedPreferences.getInt("AnnounceVibratetMode", 0);
        callactive = sharedPreferences.getInt("AnnounceCallActive", 0);
        stopsmskey = sharedPreferences.getInt("StopSmsVolKey", 1);
        lower_ringtne = sharedPreferences.getInt("AnnounceLowerTones", 1);
        shake = sharedPreferences.getInt("StopWhileShakes", 1);

        if (call == 0) {
            sw_calls.setImageResource(R.drawable.sw_offed);
            callText.setTextColor(getResources().getColor(R.color.red));
            callIcon.setImageDrawable(getResources().getDrawable(R.drawable.call_icon_red));
            linear_announe_on_call.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_btn_2));

        } else {
            sw_calls.setImageResource(R.drawable.sw_onned);
            callText.setTextColor(getResources().getColor(R.color.green));
            callIcon.setImageDrawable(getResources().getDrawable(R.drawable.call_icon));
            linear_announe_on_call.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_btn_1));

        }
        // The SMS switch is painted from the stored flag alone; onResume, which follows onCreate,
        // repaints it as off if listener access is missing.
        if (sms == 0) {
            sw_smss.setImageResource(R.drawable.sw_offed);
            smsText.setTextColor(getResources().getColor(R.color.red));
            smsIcon.setImageDrawable(getResources().getDrawable(R.drawable.smsssss_red));
            linear_announe_on_sms.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_btn_2));

        } else {

            sw_smss.setImageResource(R.drawable.sw_onned);
            smsText.setTextColor(getResources().getColor(R.color.green));
            smsIcon.setImageDrawable(getResources().getDrawable(R.drawable.smsssss));
            linear_announe_on_sms.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_btn_1));
        }
        if (contct == 0) {
            sw_contacts.setImageResource(R.drawable.sw_offed);
            contactText.setTextColor(getResources().getColor(R.color.red));
            contactIcon.setImageDrawable(getResources().getDrawable(R.drawable.contact_unk_red));
            linear_contacts.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_btn_2));

        } else {
            sw_contacts.setImageResource(R.drawable.sw_onned);
            contactText.setTextColor(getResources().getColor(R.color.green));
            contactIcon.setImageDrawable(getResources().getDrawable(R.drawable.contact_unk));
            linear_contacts.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_btn_1));
        }
        if (silent == 0) {
            cb_silent.setImageResource(R.drawable.cb_empty);
        } else {
            cb_silent.setImageResource(R.drawable.cb_tick);
        }
        if (vibrate == 0) {
            cb_vibrate.setImageResource(R.drawable.cb_empty);
        } else {
            cb_vibrate.setImageResource(R.drawable.cb_tick);
        }
        if (callactive == 0) {
            cb_call_Active.setImageResource(R.drawable.cb_empty);
        } else {
            cb_call_Active.setImageResource(R.drawable.cb_tick);
        }
        if (stopsmskey == 0) {
            cb_stopsms.setImageResource(R.drawable.cb_empty);
        } else {
            cb_stopsms.setImageResource(R.drawable.cb_tick);
        }
        if (lower_ringtne == 0) {
            cb_lower_ringtone.setImageResource(R.drawable.cb_empty);
        } else {
            cb_lower_ringtone.setImageResource(R.drawable.cb_tick);
        }
        if (shake == 0) {
            cb_shake.setImageResource(R.drawable.cb_empty);
        } else {
            cb_shake.setImageResource(R.drawable.cb_tick);
        }
    }


    /**
     * Does not call super, so the default back handling never finishes this activity; it starts
     * MainActivity instead.
     */
    @Override
    public void onBackPressed() {

        startActivity(new Intent(Home_skiesapp.this,MainActivity.class));


    }
}
