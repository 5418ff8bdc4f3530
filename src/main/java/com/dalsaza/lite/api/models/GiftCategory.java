/*
 * Parses a catalog category and its gifts, and holds an optional RecyclerView adapter for pushing
 * gift changes to the screen. attachAdapter must come first: until an adapter is set,
 * notifyChanged does nothing, and afterwards it calls notifyDataSetChanged on the adapter last
 * given.
 */
package com.dalsaza.lite.api.models;

import android.support.v7.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** A category of the gift catalog: its name, its title and its gifts, and the list row showing them. */
public class GiftCategory {
    public final String name;
    public final String title;
    /**
     * Entries keep the order of items; one unparsable entry makes the constructor throw
     * JSONException.
     */
    public final List<CatalogedGift> gifts = new ArrayList<>();
    private RecyclerView.Adapter adapter;

    public GiftCategory(JSONObject json) throws JSONException {
        name = json.getString("name");
        title = json.getString("title");
        JSONArray items = json.getJSONArray("items");
        for (int i = 0; i < items.length(); i++) {
            gifts.add(new CatalogedGift(items.getJSONObject(i)));
        }
    }

    /** The adapter of the row that shows this category's gifts; notifyChanged redraws it. */
    public void attachAdapter(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
    }

    public void notifyChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
