/*
 * A clickable span that forwards its click to a listener set later.
 */
package com.dalsaza.lite;

import android.text.style.ClickableSpan;
import android.view.View;

/** The "Show more" link of a cut text; its listener shows the rest. */
public class ExpandTextSpan extends ClickableSpan {
    private View.OnClickListener listener;

    public void setClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View widget) {
        // Until setClickListener is called, a click does nothing.
        if (listener != null) {
            listener.onClick(widget);
        }
    }
}
