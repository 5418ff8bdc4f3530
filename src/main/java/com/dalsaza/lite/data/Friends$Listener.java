/*
 * A callback that receives the picked friends as an ArrayList.
 */
package com.dalsaza.lite.data;

import com.dalsaza.lite.UserProfile;

import java.util.ArrayList;

/** Hears of the friends picked, on whatever thread picked them. */
public interface Friends$Listener {
    void onPicked(ArrayList<UserProfile> users);
}
