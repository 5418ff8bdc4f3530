/*
 * Adapts a support fragment to ActivityLauncher by forwarding both calls to that fragment.
 */
package com.vk.navigation;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

public final class ActivityLaunchers {

    /**
     * Holds only static factories.
     */
    private ActivityLaunchers() {
    }

    /** Results come back to the fragment's onActivityResult. */
    public static ActivityLauncher from(final Fragment fragment) {
        return new ActivityLauncher() {
            @Override
            public Context getContext() {
                // This is the fragment's activity, which is null while the fragment is not
                // attached.
                return fragment.getActivity();
            }

            @Override
            public void startActivityForResult(Intent intent, int requestCode) {
                fragment.startActivityForResult(intent, requestCode);
            }
        };
    }

}
