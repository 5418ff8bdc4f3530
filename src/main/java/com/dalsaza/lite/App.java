/*
 * Runs once when the process starts. It stores the application in AppContextHolder, then
 * initializes Fresco image loading, the API configuration, InstantJobs and the ImBridgesToVkApp
 * bridges, in that order.
 */
package com.dalsaza.lite;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.dalsaza.lite.d.InstantJobs;
import com.dalsaza.lite.im.bridge.ImBridgesToVkApp;
import com.vk.api.base.ApiConfig;
import com.vk.core.util.AppContextHolder;

public class App extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        AppContextHolder.context = this;
        Fresco.initialize(this);
        ApiConfig.init(this);
        InstantJobs.start(this);
        ImBridgesToVkApp.start(this);
    }
}
