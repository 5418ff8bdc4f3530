/* Stand-in for the unserved view helpers of me.grishka.appkit. */
package me.grishka.appkit.utils;

import android.content.res.Resources;
import android.view.View;

public class V {
    /** Density-independent pixels to pixels. */
    public static int a(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /** Sets the view's visibility when it differs. */
    public static void a(View view, int visibility) {
        if (view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }
}
