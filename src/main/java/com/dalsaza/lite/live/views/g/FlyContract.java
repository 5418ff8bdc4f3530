package com.dalsaza.lite.live.views.g;

import android.graphics.Bitmap;

public interface FlyContract {
    /** Where pictures fly up over the video. */
    interface FlyView {
        void showBitmap(Bitmap bitmap);
    }
}
