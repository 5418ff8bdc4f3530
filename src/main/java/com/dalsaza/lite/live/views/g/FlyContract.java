package com.dalsaza.lite.live.views.g;

import android.graphics.Bitmap;

/**
 * Empty interface; it declares no members for implementers to provide.
 */
public interface FlyContract {
    /** Where pictures fly up over the video. */
    interface FlyView {
        void showBitmap(Bitmap bitmap);
    }
}
