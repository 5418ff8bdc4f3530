/*
 * Shows each bitmap as a new image in the bottom end corner and animates it up and out; faded
 * images are removed at the next call, not when their animation ends.
 */
package com.dalsaza.lite.live.views.g;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

/** Pictures rise from the bottom corner over the video and fade away; the next one clears the faded. */
public class FlyLayout extends FrameLayout implements FlyContract.FlyView {
    public FlyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void showBitmap(Bitmap bitmap) {
        // Goes backwards so removing a child does not shift those still to check; alpha 0 marks an
        // image whose animation has ended.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            if (getChildAt(i).getAlpha() == 0f) {
                removeViewAt(i);
            }
        }
        ImageView image = new ImageView(getContext());
        image.setImageBitmap(bitmap);
        addView(image, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        // Rises half the layout's height in 1.5 s while fading: in a 1000 px tall layout it ends
        // 500 px higher; before layout the height is 0 and it only fades.
        image.animate().translationY(-getHeight() / 2f).alpha(0f).setDuration(1500).start();
    }
}
