/*
 * Applies one typeface to a range of text. Being a MetricAffectingSpan, it is consulted when text
 * is measured as well as when it is drawn, and setting the typeface in both states keeps widths
 * matching what is drawn.
 */
package com.dalsaza.lite.utils;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/** Sets a text in a typeface of the app's fonts. */
public class TypefaceSpanAssets extends MetricAffectingSpan {
    private final Typeface typeface;

    public TypefaceSpanAssets(Typeface typeface) {
        this.typeface = typeface;
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        paint.setTypeface(typeface);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        paint.setTypeface(typeface);
    }

    public Typeface getTypeface() {
        return typeface;
    }
}
