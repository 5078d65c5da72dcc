/*
 * An ArrayAdapter of language names whose rows, when tapped, store the chosen language in the
 * "SpeakCallerName" preferences and announce it through a TextToSpeech engine passed in by the
 * caller. getView inflates a fresh row and wires a click listener. That listener first starts or
 * stops the SMS and call services depending on the API level, then calls choose. choose matches
 * the tapped name against the display names of fixed three-letter codes; for each match it writes
 * key1, key2 and lang, sets the engine's language and rate, and speaks a confirmation. The adapter
 * never shuts the engine down, so its lifetime stays with the caller.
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
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.announcer.ServiceFolder.MyServiceForCall_skiesapp;
import com.example.announcer.ServiceFolder.ServiceForSMS_skiesapp;

import java.util.ArrayList;
import java.util.Locale;

public class CustomListViewAdapter_skiesapp extends ArrayAdapter<String> {
    private final Context mcontext;
    ArrayList<String> marrayList;
    int mresource;
    TextToSpeech mspeech;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor prefEditor;
    boolean checked = false;
    LinearLayout listviewLinear;

    public CustomListViewAdapter_skiesapp(Context context, TextToSpeech speech, int resource, ArrayList<String> objects) {
        // The layout given to super is not what rows use: getView is overridden and inflates
        // mresource instead.
        super(context, R.layout.text_view_layout, objects);
        this.mcontext = context;
        this.mresource = resource;
        this.mspeech = speech;
        // marrayList is the same list handed to super, and getCount, getItem and getView all read
        // it directly.
        this.marrayList = objects;
    }
    @Override
    public int getViewTypeCount() {
        // One view type is reported per item. Because getView ignores convertView and inflates
        // every row anew, view recycling has no effect here.
        return marrayList.size();
    }

    @Override
    public int getCount() {
        return marrayList.size();
    }

    @Override
    public String getItem(int position) {
        return marrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The item id is simply the position, so ids change if the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call, and convertView is never reused.
        View rowView = LayoutInflater.from(mcontext).inflate(mresource, parent, false);
        // The preferences and editor fields are reassigned on every getView call, so all rows
        // share whichever instances were fetched last.
        sharedPreferences = mcontext.getSharedPreferences("SpeakCallerName", Context.MODE_PRIVATE);
        prefEditor = sharedPreferences.edit();

        TextView my_sub_text = rowView.findViewById(R.id.my_sub_text);
        ImageView imageView_cb = rowView.findViewById(R.id.cb_listview);
        TextView my_text = rowView.findViewById(R.id.my_text);
        my_text.setText(marrayList.get(position));
        LinearLayout linearLayout = rowView.findViewById(R.id.linear_listviewItem);

        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Log.d("CustomListViewAdapter", "onClick: " + position);
                // The position captured when the row was built selects the item, so the click
                // reads the list as it is at click time.
                final String language = getItem(position);

                Log.d("TAG", "onClick: " + position);

                // Build.VERSION_CODES.O is API 26, so only API 27 and later start both services
                // with "Orio" set to true. A device on API 26 or lower takes the else branch and
                // stops both services instead.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                    mcontext.startService(new Intent(mcontext, ServiceForSMS_skiesapp.class).putExtra("Orio", true));
                    mcontext.startService(new Intent(mcontext, MyServiceForCall_skiesapp.class).putExtra("Orio", true));
                } else {
                    mcontext.stopService(new Intent(mcontext, ServiceForSMS_skiesapp.class));
                    mcontext.stopService(new Intent(mcontext, MyServiceForCall_skiesapp.class));
                }


               // choose runs after the service calls and commits the new "lang" before the checks
               // below read it back.
               choose(language, mspeech);
                Log.d("lang", "onClickLANG=: " + sharedPreferences.getString("lang", "English"));
                // The row's tick image is set only when the stored lang is Arabic or German. Any
                // other choice leaves the row's image as inflated.
                if (sharedPreferences.getString("lang", "English").equals("Arabic")) {
                    imageView_cb.setImageResource(R.drawable.cb_tick);
                } else if (sharedPreferences.getString("lang", "English").equals("German")) {
                    imageView_cb.setImageResource(R.drawable.cb_tick);
                }

            }
        });
        return rowView;

    }

    /**
     * Each language check is a separate if, not else-if, so a name containing several codes'
     * display names runs every matching block, and the last match decides the stored keys and the
     * engine language. A name matching none changes nothing and speaks nothing.
     */
    protected void choose(String text, TextToSpeech speech) {

        // The match uses contains on the code's display name in the current default locale, so the
        // list's names and these names must come from the same locale settings to line up.
        if (text.contains(new Locale("nld").getDisplayLanguage())) {
            // key1 holds the three-letter code used to build the engine Locale, key2 an uppercase
            // tag, and lang the English name that the click handler compares against.
            prefEditor = sharedPreferences.edit();
            prefEditor.putString("key1", "nld");
            prefEditor.putString("key2", "NED");
            prefEditor.putString("lang", "Dutch");
            // commit writes synchronously, so the getString on the next line and the lang check
            // back in onClick both see the new values.
            prefEditor.commit();
            // This reads back the key1 value just written; the default is the same code, so either
            // way the engine gets this language.
            String voice = sharedPreferences.getString("key1", "nld");
            speech.setLanguage(new Locale(voice));
            // The speech rate comes from the "rate" float, falling back to 1.0f, which is normal
            // speed, when no rate has been stored yet.
            speech.setSpeechRate(sharedPreferences.getFloat("rate", 1.0f));
            // QUEUE_FLUSH drops anything still queued on the engine, so only this confirmation is
            // heard. The localized prefix is joined to the tapped name with a space.
            speech.speak(mcontext.getResources().getString(R.string.you_have_selected) + " " + text, TextToSpeech.QUEUE_FLUSH, null);

        }
        if (text.contains(new Locale("ara").getDisplayLanguage())) {
            prefEditor = sharedPreferences.edit();
            prefEditor.putString("key1", "ara");
            prefEditor.putString("key2", "ARA");
            prefEditor.putString("lang", "Arabic");
            prefEditor.commit();
            String voice = sharedPreferences.getString("key1", "ara");
            speech.setLanguage(new Locale(voice));
            speech.setSpeechRate(sharedPreferences.getFloat("rate", 1.0f));
            speech.speak(mcontext.getResources().getString(R.string.you_have_selected) + " " + text, TextToSpeech.QUEUE_FLUSH, null);

        }
        if (text.contains(new Locale("bul").getDisplayLanguage())) {
            prefEditor = sharedPreferences.edit();
            prefEditor.putString("key1", "bul");
            prefEditor.putString("key2", "BUL");
            prefEditor.putString("lang", "Bulgarian");
            prefEditor.commit();
            String voice = sharedPreferences.getString("key1", "bul");
            speech.setLanguage(new Locale(voice));
            speech.setSpeechRate(sharedPreferences.getFloat("rate", 1.0f));
            speech.speak(mcontext.getResources().getString(R.string.you_have_selected) + " " + text, TextToSpeech.QUEUE_FLUSH, null);
        }
        if (text.contains(new Locale("deu").getDisplayLanguage())) {
            prefEditor = sharedPreferences.edit();
            prefEditor.putString("key1", "deu");
            prefEditor.putString("key2", "DEU");
            prefEditor.putString("lang", "German");
            prefEditor.commit();
            String voice = sharedPreferences.getString("key1", "deu");
            speech.setLanguage(new Locale(voice));
            speech.setSpeechRate(sharedPreferences.getFloat("rate", 1.0f));
            speech.speak(mcontext.getResources().getString(R.string.you_have_selected) + " " + text, TextToSpeech.QUEUE_FLUSH, null);
        }
        if (text.contains(new Locale("spa").getDisplayLanguage())) {
            prefEditor = sharedPreferences.edit();
            prefEditor.putString("key1", "spa");
            prefEditor.putString("key2", "ESP");
            prefEditor.putString("lang", "Spanish");
            prefEditor.commit();
            String voice = sharedPreferences.getString("key1", "spa");
            speech.setLanguage(new Locale(voice));
            speech.setSpeechRate(sharedPreferences.getFloat("rate", 1.0f));
            speech.speak(mcontext.getResources().getString(R.string.you_have_selected) + " " + text, TextToSpeech.QUEUE_FLUSH, null);

        }
        if (text.contains(new Locale("fra").getDisplayLanguage())) {
            prefEditor = sharedPreferences.edit();
            prefEditor.putString("key1", "fra");
            prefEditor.putString("key2", "FRA");
            prefEditor.putString("lang", "French");
            prefEditor.commit();
            String voice = sharedPreferences.getString("key1", "fra");
            speech.setLanguage(new Locale(voice));
            speech.setSpeechRate(sharedPreferences.getFloat("rate", 1.0f));
            speech.speak(mcontext.getResources().getString(R.string.you_have_selected) + " " + text, TextToSpeech.QUEUE_FLUSH, null);

        }
        if (text.contains(new Locale("hin").getDisplayLanguage())) {
            prefEditor = sharedPreferences.edit();
            prefEditor.putString("key1", "hin");
            prefEditor.putString("key2", "HIN");
            prefEditor.putString("lang", "Hindi");
            prefEditor.commit();
            String voice = sharedPreferences.getString("key1", "hin");
            speech.setLanguage(new Locale(voice));
            speech.setSpeechRate(sharedPreferences.getFloat("rate", 1.0f));
            speech.speak(mcontext.getResources().getString(R.string.you_have_selected) + " " + text, TextToSpeech.QUEUE_FLUSH, null);

        }
        if (text.contains(new Locale("rus").getDisplayLanguage())) {
            prefEditor = sharedPreferences.edit();
            prefEditor.putString("key1", "rus");
            prefEditor.putString("key2", "PYC");
            prefEditor.putString("lang", "Russian");
            prefEditor.commit();
            String voice = sharedPreferences.getString("key1", "rus");
            speech.setLanguage(new Locale(voice));
            speech.setSpeechRate(sharedPreferences.getFloat("rate", 1.0f));
            speech.speak(mcontext.getResources().getString(R.string.you_have_selected) + " " + text, TextToSpeech.QUEUE_FLUSH, null);
        }
        // Storing "English" matches the default that onClick uses when lang is absent, so a first
        // run and an explicit English choice read back the same value.
        if (text.contains(new Locale("eng").getDisplayLanguage())) {
            prefEditor = sharedPreferences.edit();
            prefEditor.putString("key1", "eng");
            prefEditor.putString("key2", "ENG");
            prefEditor.putString("lang", "English");
            prefEditor.commit();
            String voice = sharedPreferences.getString("key1", "eng");
            speech.setLanguage(new Locale(voice));
            speech.setSpeechRate(sharedPreferences.getFloat("rate", 1.0f));
            speech.speak(mcontext.getResources().getString(R.string.you_have_selected) + " " + text, TextToSpeech.QUEUE_FLUSH, null);
        }
        if (text.contains(new Locale("zho").getDisplayLanguage())) {
            prefEditor = sharedPreferences.edit();
            prefEditor.putString("key1", "zho");
            prefEditor.putString("key2", "CHI");
            prefEditor.putString("lang", "Chinese");
            prefEditor.commit();
            String voice = sharedPreferences.getString("key1", "zho");
            speech.setLanguage(new Locale(voice));
            speech.setSpeechRate(sharedPreferences.getFloat("rate", 1.0f));
            speech.speak(mcontext.getResources().getString(R.string.you_have_selected) + " " + text, TextToSpeech.QUEUE_FLUSH, null);
        }
        if (text.contains(new Locale("ita").getDisplayLanguage())) {
            prefEditor = sharedPreferences.edit();
            prefEditor.putString("key1", "ita");
            prefEditor.putString("key2", "ITA");
            prefEditor.putString("lang", "Italian");
            prefEditor.commit();
            String voice = sharedPreferences.getString("key1", "ita");
            speech.setLanguage(new Locale(voice));
            speech.setSpeechRate(sharedPreferences.getFloat("rate", 1.0f));
            speech.speak(mcontext.getResources().getString(R.string.you_have_selected) + " " + text, TextToSpeech.QUEUE_FLUSH, null);
        }
        if (text.contains(new Locale("kor").getDisplayLanguage())) {
            prefEditor = sharedPreferences.edit();
            prefEditor.putString("key1", "kor");
            prefEditor.putString("key2", "KOR");
            prefEditor.putString("lang", "Koreanic");
            prefEditor.commit();
            String voice = sharedPreferences.getString("key1", "kor");
            speech.setLanguage(new Locale(voice));
            speech.setSpeechRate(sharedPreferences.getFloat("rate", 1.0f));
            speech.speak(mcontext.getResources().getString(R.string.you_have_selected) + " " + text, TextToSpeech.QUEUE_FLUSH, null);
        }

    }


}
