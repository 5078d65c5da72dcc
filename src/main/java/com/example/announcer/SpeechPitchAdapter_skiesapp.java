/*
 * Shows a list of pitch labels and ticks the row whose index is saved under "pospitch" in the
 * "SpeakCallerName" preferences. onCreateViewHolder opens those preferences into fields that
 * binding and the click listeners then read. A click saves the row index, rebinds every row so the
 * tick moves, starts or stops the SMS and call services depending on API level, and saves the
 * pitch value and label for that row.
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

public class SpeechPitchAdapter_skiesapp extends RecyclerView.Adapter<ViewHolder_skiesapp> {
    final private Context mcontext;
    ArrayList<String> mylist;
    int mresource;
    LinearLayout listviewLinear;
    TextToSpeech textToSpeech;
    boolean checked = true;
    /**
     * Null until the first onCreateViewHolder; RecyclerView creates a holder before it binds one,
     * so onBindViewHolder can read this field.
     */
    SharedPreferences sharedPreferences;
    /**
     * Shared by all rows; each click replaces it with a fresh editor before it writes the pitch.
     */
    SharedPreferences.Editor prefEditor;


    /**
     * Keeps the caller's list reference rather than a copy, so later changes to that list show
     * after a notify call.
     */
    public SpeechPitchAdapter_skiesapp(Context context, ArrayList<String> list) {
        mcontext = context;
        mylist = list;
    }

    @NonNull
    @Override
    public ViewHolder_skiesapp onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mcontext).inflate(R.layout.text_view_layout, parent, false);
        // Runs for every new holder, but every call names the same preferences file, so all rows
        // read and write the same stored values.
        sharedPreferences = mcontext.getSharedPreferences("SpeakCallerName", Context.MODE_PRIVATE);
        prefEditor = sharedPreferences.edit();
        return new ViewHolder_skiesapp(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder_skiesapp holder, int position) {
        holder.titleText.setText(mylist.get(position));

        // With no saved choice the default 0 ticks row 0.
        if (sharedPreferences.getInt("pospitch",0) == position) {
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
                    // Both branches save the same index and differ only in the image set here;
                    // notifyDataSetChanged below rebinds every row from the saved value anyway.
                    if (sharedPreferences.getInt("pospitch",0) == position) {
                        holder.imageView.setImageResource(R.drawable.cb_empty);
                        prefEditor.putInt("pospitch",position).commit();
                    }else{
                        holder.imageView.setImageResource(R.drawable.cb_tick);
                        prefEditor.putInt("pospitch",position).commit();

                    }
                }
                // Rebinding compares each row with the saved index again. For example, tapping row
                // 2 while row 5 is ticked saves 2, so row 2 gets the tick and row 5 shows an empty
                // box.
                notifyDataSetChanged();
                // VERSION_CODES.O is API 26, so API 27 and up start both services with the "Orio"
                // extra set to true, while API 26 and below stop them.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                    mcontext.startService(new Intent(mcontext, ServiceForSMS_skiesapp.class).putExtra("Orio", true));
                    mcontext.startService(new Intent(mcontext, MyServiceForCall_skiesapp.class).putExtra("Orio", true));
                    } else {
                    mcontext.stopService(new Intent(mcontext, ServiceForSMS_skiesapp.class));
                    mcontext.stopService(new Intent(mcontext, MyServiceForCall_skiesapp.class));
                }

                // Row 3 stores the normal pitch 1.0, rows above it 2.0 to 4.0 and rows below it
                // 0.75 to 0.25, as TextToSpeech refuses a pitch at or below 0. A position outside
                // 0..6 leaves pitch and name unchanged.
                if (position==6){
                    // Each branch takes a fresh editor. commit writes before it returns, so the
                    // pitch and its label are saved by the time the click handler ends.
                    prefEditor = sharedPreferences.edit();
                    prefEditor.putFloat("pitch", 4.0f);
                    prefEditor.putString("pitchName",mcontext.getString(R.string.vhigh));
                    prefEditor.commit();
                }else if (position==5){
                    prefEditor = sharedPreferences.edit();
                    prefEditor.putFloat("pitch", 3.0f);
                    prefEditor.putString("pitchName",mcontext.getString(R.string.higher));
                    prefEditor.commit();
                }else if (position==4){
                    prefEditor = sharedPreferences.edit();
                    prefEditor.putFloat("pitch", 2.0f);
                    prefEditor.putString("pitchName",mcontext.getString(R.string.high));
                    prefEditor.commit();
                }else if (position==3){
                    prefEditor = sharedPreferences.edit();
                    prefEditor.putFloat("pitch", 1.0f);
                    prefEditor.putString("pitchName",mcontext.getString(R.string.normal));
                    prefEditor.commit();
                }else if (position==2){
                    prefEditor = sharedPreferences.edit();
                    prefEditor.putFloat("pitch", 0.75f);
                    prefEditor.putString("pitchName",mcontext.getString(R.string.low));
                    prefEditor.commit();
                }else if (position==1){
                    prefEditor = sharedPreferences.edit();
                    prefEditor.putFloat("pitch", 0.5f);
                    prefEditor.putString("pitchName",mcontext.getString(R.string.lower));
                    prefEditor.commit();
                }else if (position==0){
                    prefEditor = sharedPreferences.edit();
                    prefEditor.putFloat("pitch", 0.25f);
                    prefEditor.putString("pitchName",mcontext.getString(R.string.vlow));
                    prefEditor.commit();
                }

            }


        });
    }

    @Override
    public int getItemCount() {
        // Reads the size on every call, so the row count follows the list the adapter was given.
        return mylist.size();
    }
}
