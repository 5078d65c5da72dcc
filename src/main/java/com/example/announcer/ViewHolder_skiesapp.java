/*
 * Holds the text, image and layout views of one list row, each looked up once by id so an adapter
 * can bind them directly.
 */
package com.example.announcer;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

class ViewHolder_skiesapp extends RecyclerView.ViewHolder {

    TextView titleText;
    ImageView imageView;
    LinearLayout listviewLinears;
    RelativeLayout rel;

    public ViewHolder_skiesapp(View itemView) {
        super(itemView);
        titleText = itemView.findViewById(R.id.my_text);
        listviewLinears = itemView.findViewById(R.id.linear_listviewItem);
        imageView = itemView.findViewById(R.id.cb_listview);
    }
}
