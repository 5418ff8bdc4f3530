/*
 * Lets code launch an activity for a result without knowing what kind of host it runs in.
 */
package com.vk.navigation;

import android.content.Context;
import android.content.Intent;

/**
 * Something that can start an activity for a result and hear it back.
 */
public interface ActivityLauncher {

    Context getContext();

    void startActivityForResult(Intent intent, int requestCode);

}
