/*
 * Parses one catalog entry: the nested gift, its price, an optional stock count and a disabled
 * flag; isLimited is true exactly when the JSON had gifts_left.
 */
package com.dalsaza.lite.api.models;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * A gift as the catalog offers it: its price and, for a limited gift, how many are left. A gift
 * that can't be sent is disabled.
 */
public class CatalogedGift implements Serializable {
    public final Gift gift;
    public final int price;
    /** Null unless the gift is limited. */
    public Integer stocksLeft;
    public boolean disabled;

    public CatalogedGift(JSONObject json) throws JSONException {
        gift = new Gift(json.getJSONObject("gift"));
        price = json.getInt("price");
        stocksLeft = json.has("gifts_left") ? json.getInt("gifts_left") : null;
        // optInt yields 0 for a missing key, so an entry without disabled counts as enabled.
        disabled = json.optInt("disabled") == 1;
    }

    public boolean isLimited() {
        return stocksLeft != null;
    }
}
