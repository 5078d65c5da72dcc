/*
 * Lists language names in a RecyclerView, ticks one row, and on a tap does three things: it saves
 * the choice in the "SpeakCallerName" preferences, starts or stops the SMS and call services, and
 * speaks a confirmation in the chosen language. The tick follows the int "pos" saved in those
 * preferences. onBindViewHolder reads it for every row, and each click rewrites it and calls
 * notifyDataSetChanged so all rows redraw from it. The preferences and editor fields are filled in
 * onCreateViewHolder, so binding relies on RecyclerView creating a holder before it binds one. The
 * language step writes "key1", "key2" and "lang" and drives the TextToSpeech instance the caller
 * supplied.
 */
package com.example.announcer;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.announcer.ServiceFolder.MyServiceForCall_skiesapp;
import com.example.announcer.ServiceFolder.ServiceForSMS_skiesapp;

import java.util.ArrayList;
import java.util.Locale;

public class RecyclerArrayAdopter_skiesapp extends RecyclerView.Adapter<ViewHolder_skiesapp> {
    private final Context mcontext;
    /**
     * Display labels for the rows, held by reference, so the row count and each label come from
     * the caller's list as it is at the time of use.
     */
    ArrayList<String> mylist;
    LinearLayout listviewLinear;
    int mresource;
    /**
     * Engine passed in by the caller; this adapter only sets its language and rate and speaks, and
     * never initializes or shuts it down.
     */
    TextToSpeech textToSpeech;

    /**
     * Assigned in onCreateViewHolder rather than the constructor, so these stay null until the
     * first holder is created; the click handler replaces the editor with a fresh one in each
     * language branch.
     */
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor prefEditor;


    boolean checked = true;

    /**
     * Only stores references; the preferences file is not opened until a holder is created.
     */
    public RecyclerArrayAdopter_skiesapp(@NonNull Context context, TextToSpeech speech, ArrayList<String> languages) {

        this.mcontext = context;
        this.textToSpeech = speech;
        this.mylist = languages;

    }

    @NonNull
    @Override
    public ViewHolder_skiesapp onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot false lets RecyclerView add the row itself while the row still gets layout
        // params from parent.
        View view = LayoutInflater.from(mcontext).inflate(R.layout.text_view_layout, parent, false);

        sharedPreferences = mcontext.getSharedPreferences("SpeakCallerName", Context.MODE_PRIVATE);
        prefEditor = sharedPreferences.edit();
        return new ViewHolder_skiesapp(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder_skiesapp viewHolder_skiesapp, final int position) {
        viewHolder_skiesapp.titleText.setText(mylist.get(position));

        // A missing key gives 0, so before any click the first row shows the tick. Example: with
        // stored pos 2, row 2 gets cb_tick and every other row gets cb_empty.
        int myPos = sharedPreferences.getInt("pos", 0);

        if (myPos == position) {
            viewHolder_skiesapp.imageView.setImageResource(R.drawable.cb_tick);

        } else {
            viewHolder_skiesapp.imageView.setImageResource(R.drawable.cb_empty);

        }


        // The listener captures the position passed to this bind, so it acts on the row index as
        // it was when bound.
        viewHolder_skiesapp.listviewLinears.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("TAG", "onClick: " + position);
                String language = mylist.get(position);
                Log.d("TAG", "onClickss: " + language);
                if (mylist != null) {
                    // Both branches save the clicked position, and only the icon set directly on
                    // this holder differs; notifyDataSetChanged below then rebinds every row from
                    // the stored value.
                    if (sharedPreferences.getInt("pos", 0) == position) {
                        viewHolder_skiesapp.imageView.setImageResource(R.drawable.cb_empty);
                        // commit returns only after the write finishes, so the stored position is
                        // in place before the rebind reads it.
                        prefEditor.putInt("pos", position).commit();
                    } else {

                        viewHolder_skiesapp.imageView.setImageResource(R.drawable.cb_tick);
                        prefEditor.putInt("pos", position).commit();
                    }
                }

                // Rebinds every visible row, which moves the tick off the previously chosen row.
                notifyDataSetChanged();

                // Strictly greater than O means API 27 and up, which starts both services with the
                // "Orio" flag set to true; API 26 and below stop both services instead.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {

                    Intent smsService = new Intent(mcontext, ServiceForSMS_skiesapp.class).putExtra("Orio", true);
                    mcontext.startService(smsService);

                    Intent callService = new Intent(mcontext, MyServiceForCall_skiesapp.class).putExtra("Orio", true);
                    mcontext.startService(callService);

                } else {


                    Intent smsService = new Intent(mcontext, ServiceForSMS_skiesapp.class);
                    mcontext.stopService(smsService);

                    Intent callService = new Intent(mcontext, MyServiceForCall_skiesapp.class);
                    mcontext.stopService(callService);

                }

                // Each language check is a separate if, not else-if, so a label containing more
                // than one display name runs every matching block, and the last one's values stay
                // in preferences. getDisplayLanguage renders the name in the device's default
                // locale, so a label matches only if it holds the name as that locale spells it.
                // Each block stores a three-letter code in key1, a tag in key2 and an English name
                // in lang, commits, then applies key1 to the engine.
                if (language.contains(new Locale("nld").getDisplayLanguage())) {
                    prefEditor = sharedPreferences.edit();
                    prefEditor.putString("key1", "nld");
                    prefEditor.putString("key2", "NED");
                    prefEditor.putString("lang", "Dutch");
                    prefEditor.commit();
                    // key1 was just committed, so this read returns the new code; the default is
                    // the same value anyway.
                    textToSpeech.setLanguage(new Locale(sharedPreferences.getString("key1", "nld")));
                    // Speech rate comes from "rate", falling back to 1.0, the engine's normal
                    // speed.
                    textToSpeech.setSpeechRate(sharedPreferences.getFloat("rate", 1.0f));
                    String inputText = mcontext.getResources().getString(R.string.you_have_selected);
                    // QUEUE_FLUSH drops any speech still queued, so rapid taps voice only the
                    // latest choice; the null params use the engine defaults.
                    textToSpeech.speak(inputText + " " + language, TextToSpeech.QUEUE_FLUSH, null);
                }

                // Same sequence with the Arabic codes; because each block commits on its own, a
                // label matching two names causes two separate writes.
                if (language.contains(new Locale("ara").getDisplayLanguage())) {
                    prefEditor = sharedPreferences.edit();
                    prefEditor.putString("key1", "ara");
                    prefEditor.putString("key2", "ARA");
                    prefEditor.putString("lang", "Arabic");
                    prefEditor.commit();
                    textToSpeech.setLanguage(new Locale(sharedPreferences.getString("key1", "ara")));
                    textToSpeech.setSpeechRate(sharedPreferences.getFloat("rate", 1.0f));
                    String inputText = mcontext.getResources().getString(R.string.you_have_selected);
                    textToSpeech.speak(inputText + " " + language, TextToSpeech.QUEUE_FLUSH, null);

                }

                if (language.contains(new Locale("bul").getDisplayLanguage())) {
                    prefEditor = sharedPreferences.edit();
                    prefEditor.putString("key1", "bul");
                    prefEditor.putString("key2", "BUL");
                    prefEditor.putString("lang", "Bulgarian");
                    prefEditor.commit();
                    textToSpeech.setLanguage(new Locale(sharedPreferences.getString("key1", "bul")));
                    textToSpeech.setSpeechRate(sharedPreferences.getFloat("rate", 1.0f));
                    String inputText = mcontext.getResources().getString(R.string.you_have_selected);
                    textToSpeech.speak(inputText + " " + language, TextToSpeech.QUEUE_FLUSH, null);

                }

                if (language.contains(new Locale("deu").getDisplayLanguage())) {
                    prefEditor = sharedPreferences.edit();
                    prefEditor.putString("key1", "deu");
                    prefEditor.putString("key2", "DEU");
                    prefEditor.putString("lang", "German");
                    prefEditor.commit();
                    textToSpeech.setLanguage(new Locale(sharedPreferences.getString("key1", "deu")));
                    textToSpeech.setSpeechRate(sharedPreferences.getFloat("rate", 1.0f));
                    String inputText = mcontext.getResources().getString(R.string.you_have_selected);
                    textToSpeech.speak(inputText + " " + language, TextToSpeech.QUEUE_FLUSH, null);
                }

                if (language.contains(new Locale("spa").getDisplayLanguage())) {
                    prefEditor = sharedPreferences.edit();
                    prefEditor.putString("key1", "spa");
                    // key2 is stored as written and is not always key1 in upper case, as here with
                    // spa and ESP.
                    prefEditor.putString("key2", "ESP");
                    prefEditor.putString("lang", "Spanish");
                    prefEditor.commit();
                    textToSpeech.setLanguage(new Locale(sharedPreferences.getString("key1", "spa")));
                    textToSpeech.setSpeechRate(sharedPreferences.getFloat("rate", 1.0f));
                    String inputText = mcontext.getResources().getString(R.string.you_have_selected);
                    textToSpeech.speak(inputText + " " + language, TextToSpeech.QUEUE_FLUSH, null);
                }

                if (language.contains(new Locale("fra").getDisplayLanguage())) {
                    prefEditor = sharedPreferences.edit();
                    prefEditor.putString("key1", "fra");
                    prefEditor.putString("key2", "FRA");
                    prefEditor.putString("lang", "French");
                    prefEditor.commit();
                    textToSpeech.setLanguage(new Locale(sharedPreferences.getString("key1", "fra")));
                    textToSpeech.setSpeechRate(sharedPreferences.getFloat("rate", 1.0f));
                    String inputText = mcontext.getResources().getString(R.string.you_have_selected);
                    textToSpeech.speak(inputText + " " + language, TextToSpeech.QUEUE_FLUSH, null);
                }

                if (language.contains(new Locale("hin").getDisplayLanguage())) {
                    prefEditor = sharedPreferences.edit();
                    prefEditor.putString("key1", "hin");
                    prefEditor.putString("key2", "HIN");
                    prefEditor.putString("lang", "Hindi");
                    prefEditor.commit();
                    textToSpeech.setLanguage(new Locale(sharedPreferences.getString("key1", "hin")));
                    textToSpeech.setSpeechRate(sharedPreferences.getFloat("rate", 1.0f));
                    String inputText = mcontext.getResources().getString(R.string.you_have_selected);
                    textToSpeech.speak(inputText + " " + language, TextToSpeech.QUEUE_FLUSH, null);
                }

                if (language.contains(new Locale("rus").getDisplayLanguage())) {
                    prefEditor = sharedPreferences.edit();
                    prefEditor.putString("key1", "rus");
                    prefEditor.putString("key2", "PYC");
                    prefEditor.putString("lang", "Russian");
                    prefEditor.commit();
                    textToSpeech.setLanguage(new Locale(sharedPreferences.getString("key1", "rus")));
                    textToSpeech.setSpeechRate(sharedPreferences.getFloat("rate", 1.0f));
                    String inputText = mcontext.getResources().getString(R.string.you_have_selected);
                    textToSpeech.speak(inputText + " " + language, TextToSpeech.QUEUE_FLUSH, null);
                }

                if (language.contains(new Locale("eng").getDisplayLanguage())) {
                    prefEditor = sharedPreferences.edit();
                    prefEditor.putString("key1", "eng");
                    prefEditor.putString("key2", "ENG");
                    prefEditor.putString("lang", "English");
                    prefEditor.commit();
                    textToSpeech.setLanguage(new Locale(sharedPreferences.getString("key1", "eng")));
                    textToSpeech.setSpeechRate(sharedPreferences.getFloat("rate", 1.0f));
                    String inputText = mcontext.getResources().getString(R.string.you_have_selected);
                    textToSpeech.speak(inputText + " " + language, TextToSpeech.QUEUE_FLUSH, null);
                }

                if (language.contains(new Locale("zho").getDisplayLanguage())) {
                    prefEditor = sharedPreferences.edit();
                    prefEditor.putString("key1", "zho");
                    prefEditor.putString("key2", "CHI");
                    prefEditor.putString("lang", "Chinese");
                    prefEditor.commit();
                    textToSpeech.setLanguage(new Locale(sharedPreferences.getString("key1", "zho")));
                    textToSpeech.setSpeechRate(sharedPreferences.getFloat("rate", 1.0f));
                    String inputText = mcontext.getResources().getString(R.string.you_have_selected);
                    textToSpeech.speak(inputText + " " + language, TextToSpeech.QUEUE_FLUSH, null);
                }

                if (language.contains(new Locale("ita").getDisplayLanguage())) {
                    prefEditor = sharedPreferences.edit();
                    prefEditor.putString("key1", "ita");
                    prefEditor.putString("key2", "ITA");
                    prefEditor.putString("lang", "Italian");
                    prefEditor.commit();
                    textToSpeech.setLanguage(new Locale(sharedPreferences.getString("key1", "ita")));
                    textToSpeech.setSpeechRate(sharedPreferences.getFloat("rate", 1.0f));
                    String inputText = mcontext.getResources().getString(R.string.you_have_selected);
                    textToSpeech.speak(inputText + " " + language, TextToSpeech.QUEUE_FLUSH, null);
                }

                // Last check in the chain; if it matches, its values overwrite any earlier match
                // from this click.
                if (language.contains(new Locale("kor").getDisplayLanguage())) {
                    prefEditor = sharedPreferences.edit();
                    prefEditor.putString("key1", "kor");
                    prefEditor.putString("key2", "KOR");
                    prefEditor.putString("lang", "Koreanic");
                    prefEditor.commit();
                    textToSpeech.setLanguage(new Locale(sharedPreferences.getString("key1", "kor")));
                    textToSpeech.setSpeechRate(sharedPreferences.getFloat("rate", 1.0f));
                    String inputText = mcontext.getResources().getString(R.string.you_have_selected);
                    textToSpeech.speak(inputText + " " + language, TextToSpeech.QUEUE_FLUSH, null);
                }

            }


        });
    }

    /**
     * Row count follows the list's current size; a null list throws here.
     */
    @Override
    public int getItemCount() {
        return mylist.size();
    }
}
