/*
 * Reads id, price and balance with optInt, so any missing or non-numeric field becomes 0 instead
 * of throwing.
 */
package com.dalsaza.lite.api.models;

import org.json.JSONObject;

/** A gift sent to a live video: its number among the video's gifts, what it cost and the votes left. */
public class GiftSentResponse {
    public final int id;
    public final int price;
    public final int balance;

    public GiftSentResponse(JSONObject json) {
        id = json.optInt("id");
        price = json.optInt("price");
        balance = json.optInt("balance");
    }
}
