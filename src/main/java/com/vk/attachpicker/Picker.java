/*
 * Gives picker code the application context, read from AppContextHolder on each call.
 */
package com.vk.attachpicker;

import android.content.Context;

import com.vk.core.util.AppContextHolder;

public final class Picker {

    private Picker() {
    }

    public static Context getAppContext() {
        return AppContextHolder.context;
    }

}
