/*
 * Backs an album spinner. The closed spinner shows only the name, while drop-down rows add the
 * entry count and a highlight that depends on setSpinner having been called. Rows are single-line
 * TextViews built in code and reused whenever a TextView comes back as the convert view.
 */
package com.vk.attachpicker.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.vk.core.util.Screen;
import com.vk.mediastore.system.AlbumEntry;

import java.util.ArrayList;

/**
 * Albums for the header's spinner: the chosen one's name, and in the list each name with its count,
 * the chosen row marked.
 */
public class AlbumPickSpinnerAdapter extends BaseAdapter {

    private final Context context;

    /**
     * Held by reference, not copied; changes to the list show after notifyDataSetChanged.
     */
    private final ArrayList<AlbumEntry> albums;

    /**
     * Optional; without it no drop-down row is marked.
     */
    private Spinner spinner;

    public AlbumPickSpinnerAdapter(Context context, ArrayList<AlbumEntry> albums, int mediaType) {
        this.context = context;
        this.albums = albums;
    }

    public void setSpinner(Spinner spinner) {
        this.spinner = spinner;
    }

    @Override
    public int getCount() {
        return albums.size();
    }

    @Override
    public Object getItem(int position) {
        return albums.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids shift when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = row(convertView);
        view.setText(albums.get(position).name);
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        TextView view = row(convertView);
        AlbumEntry album = albums.get(position);
        // E.g. an album "Camera" with 12 entries reads "Camera (12)".
        view.setText(album.name + " (" + album.getEntries().size() + ")");
        view.setActivated(spinner != null && spinner.getSelectedItemPosition() == position);
        // The background is set in both cases because a reused row may still carry the previous
        // tint.
        view.setBackgroundColor(view.isActivated() ? 0x1f000000 : 0);
        return view;
    }

    private TextView row(View convertView) {
        // Any TextView handed back is reused; anything else gets a new padded row.
        if (convertView instanceof TextView) {
            return (TextView) convertView;
        }
        TextView view = new TextView(context);
        view.setPadding(Screen.dp(16), Screen.dp(12), Screen.dp(16), Screen.dp(12));
        view.setSingleLine();
        return view;
    }

}
