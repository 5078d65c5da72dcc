/*
 * Lists speech rate labels and ticks the row whose saved index matches. Preferences opened in
 * onCreateViewHolder are reused by binding and by the click handler. A click saves the index,
 * rebinds all rows, starts or stops the SMS and call services by API level, and then stores the
 * rate for that row.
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

/**
 * Five speech rate choices, stored as "rate" and "rateName" in the "SpeakCallerName" preferences.
 * The ticked row is kept under "posrate", apart from the pitch list's "pospitch".
 */
public class SpeechRateAdapter_skiesapp extends RecyclerView.Adapter<ViewHolder_skiesapp> {
    final private Context mcontext;
    ArrayList<String> mylist;
    int mresource;
    LinearLayout listviewLinear;
    TextToSpeech textToSpeech;
    boolean checked = true;
    /**
     * Set only in onCreateViewHolder; binding reads it, which works because RecyclerView creates a
     * holder before binding it.
     */
    SharedPreferences sharedPreferences;
    /**
     * One editor shared by all rows for the index write; the rate branches below replace it with a
     * fresh editor.
     */
    SharedPreferences.Editor prefEditor;


    /**
     * Stores the given list reference itself, so the adapter and the caller share one list.
     */
    public SpeechRateAdapter_skiesapp(Context context, ArrayList<String> list) {
        mcontext = context;
        mylist = list;
    }

    @NonNull
    @Override
    public ViewHolder_skiesapp onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mcontext).inflate(R.layout.text_view_layout, parent, false);
        // Every holder opens the same named file, so all rows see one set of stored values.
        sharedPreferences = mcontext.getSharedPreferences("SpeakCallerName", Context.MODE_PRIVATE);
        prefEditor = sharedPreferences.edit();
        return new ViewHolder_skiesapp(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder_skiesapp holder, int position) {
        holder.titleText.setText(mylist.get(position));

        // A missing "posrate" reads as 0, which ticks the first row.
        if (sharedPreferences.getInt("posrate",0) == position) {
            holder.imageView.setImageResource(R.drawable.cb_tick);
        } else {
            holder.imageView.setImageResource(R.drawable.cb_empty);
        }
        //onItemClick implementation
        holder.listviewLinears.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("TAG", "onClick: " + position);
                Log.d("TAG", "onClickss: " + mylist.get(position));
                if (mylist != null) {
                    // Whichever branch runs, the same index is saved; only the image differs, and
                    // the full rebind below redraws it from storage.
                    if (sharedPreferences.getInt("posrate",0) == position) {
                        holder.imageView.setImageResource(R.drawable.cb_empty);
                        prefEditor.putInt("posrate",position).commit();
                    }else{
                        holder.imageView.setImageResource(R.drawable.cb_tick);
                        prefEditor.putInt("posrate",position).commit();
                    }
                }
                // Redraws every row from the saved index. For example, tapping row 1 while row 3
                // is ticked saves 1, so row 1 gets the tick and row 3 is cleared.
                notifyDataSetChanged();
                // Strictly above API 26 the services are started with "Orio" true; on API 26 and
                // below they are stopped.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                    mcontext.startService(new Intent(mcontext, ServiceForSMS_skiesapp.class).putExtra("Orio", true));
                    mcontext.startService(new Intent(mcontext, MyServiceForCall_skiesapp.class).putExtra("Orio", true));
                    } else {
                    mcontext.stopService(new Intent(mcontext, ServiceForSMS_skiesapp.class));
                    mcontext.stopService(new Intent(mcontext, MyServiceForCall_skiesapp.class));
                }


                // Row 2 stores the normal rate 1.0, rows above it rise to 1.5 and 2.0, and rows
                // below it drop to 0.75 and 0.5. A position outside 0..4 leaves "rate" and
                // "rateName" unchanged.
                if (position==4){
                    // A fresh editor per branch; commit saves the rate and its label before the
                    // handler returns.
                    prefEditor = sharedPreferences.edit();
                    prefEditor.putFloat("rate", 2.0f);
                    prefEditor.putString("rateName",mcontext.getString(R.string.vfast));
                    prefEditor.commit();
                }else if (position==3){
                    prefEditor = sharedPreferences.edit();
                    prefEditor.putFloat("rate", 1.5f);
                    prefEditor.putString("rateName",mcontext.getString(R.string.fast));
                    prefEditor.commit();
                }else if (position==2){
                    prefEditor = sharedPreferences.edit();
                    prefEditor.putFloat("rate", 1.0f);
                    prefEditor.putString("rateName",mcontext.getString(R.string.normal));
                    prefEditor.commit();
                }else if (position==1){
                    prefEditor = sharedPreferences.edit();
                    prefEditor.putFloat("rate", 0.75f);
                    prefEditor.putString("rateName",mcontext.getString(R.string.slow));
                    prefEditor.commit();
                }else if (position==0){
                    prefEditor = sharedPreferences.edit();
                    prefEditor.putFloat("rate", 0.5f);
                    prefEditor.putString("rateName",mcontext.getString(R.string.vslow));
                    prefEditor.commit();
                }

            }


        });
    }

    @Override
    public int getItemCount() {
        // Row count is the live size of the shared list.
        return mylist.size();
    }
}
