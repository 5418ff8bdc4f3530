/* Stand-in for the unserved view helpers of me.grishka.appkit. */
package me.grishka.appkit.utils;

import android.content.res.Resources;

public class V {
    /** Density-independent pixels to pixels. */
    public static int a(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
