/*
 * Creates a new horizontal row on each call. The files button and the record-video button share
 * the width equally and pass their clicks to the listener.
 */
package com.vk.attachpicker.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.vk.audio.R;

/**
 * Builds the row of two buttons above the grid.
 */
public class ButtonsHeaderFactory {

    public View create(Context context, final ButtonsHeaderListener listener) {
        LinearLayout row = new LinearLayout(context);
        row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Button files = new Button(context);
        files.setText(R.string.attach_files);
        Button video = new Button(context);
        video.setText(R.string.attach_record_video);
        files.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener, both buttons do nothing.
                if (listener != null) listener.onFirstButtonClick();
            }
        });
        video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onSecondButtonClick();
            }
        });
        // Width 0 with weight 1 for each button splits the row in half, whatever the label
        // lengths.
        row.addView(files, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        row.addView(video, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        return row;
    }

}
