/*
 * Lazily builds one MediaStoreController from Picker's app context; the lock makes concurrent
 * first calls share a single instance.
 */
package com.vk.mediastore;

import com.vk.attachpicker.Picker;
import com.vk.mediastore.system.MediaStoreController;

/**
 * Holds the app's one MediaStore reader.
 */
public final class MediaStorage {

    private static MediaStoreController controller;

    private MediaStorage() {
    }

    public static synchronized MediaStoreController getInstance() {
        if (controller == null) {
            controller = new MediaStoreController(Picker.getAppContext());
        }
        return controller;
    }

}
