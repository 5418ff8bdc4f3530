/*
 * Carries the indicator's selected page through saving. onSaveInstanceState fills selected,
 * writeToParcel writes it after the parent state, and the parcel constructor reads it back.
 */
package com.dalsaza.lite.ui.widget;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.view.AbsSavedState;

/**
 * The page whose dot a {@link PageIndicator} lights, kept across a restart.
 */
public class PageIndicator$SavedState extends AbsSavedState {
    public static final Parcelable.Creator<PageIndicator$SavedState> CREATOR = new PageIndicator$SavedState$Creator();
    int selected;

    PageIndicator$SavedState(Parcelable superState) {
        super(superState);
    }

    PageIndicator$SavedState(Parcel source, ClassLoader loader) {
        super(source, loader);
        // This must be read after super, mirroring writeToParcel; otherwise the int would come
        // from the wrong place in the parcel.
        selected = source.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(selected);
    }
}
