/*
 * Holds one dot's brightness. setValue stores it and invalidates the indicator so onDraw repaints;
 * writing value directly would skip the redraw.
 */
package com.dalsaza.lite.ui.widget;

import android.view.View;

/**
 * One dot of a {@link PageIndicator}: its value runs from 0 (dim) to 255 (the current page).
 */
final class PageIndicator$Dots$DotState {
    private final View view;
    int value;

    PageIndicator$Dots$DotState(View view) {
        this.view = view;
    }

    void setValue(int value) {
        this.value = value;
        view.invalidate();
    }
}
