package com.dalsaza.lite.im.bridge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** The signed-in user's profile changed: a started engine drops the users it kept, and screens load anew. */
class ProfileUpdateReceiver extends BroadcastReceiver {
    private final ImBridgesInstance instance;

    ProfileUpdateReceiver(ImBridgesInstance instance) {
        this.instance = instance;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ImBridgesInstance.getStarted(instance)) {
            ImBridgesInstance.getEngine(instance).reset();
        }
    }
}
