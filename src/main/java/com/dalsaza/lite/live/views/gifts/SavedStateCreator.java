/*
 * Rebuilds LiveBottomSheetBehavior$SavedState objects for its CREATOR field; both read paths use
 * the same Parcel constructor, which reads the superclass state and then the hidden flag.
 */
package com.dalsaza.lite.live.views.gifts;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcel creator; the one-argument form passes a null class loader, the two-argument form forwards
 * the given one.
 */
final class SavedStateCreator implements Parcelable.ClassLoaderCreator<LiveBottomSheetBehavior$SavedState> {
    SavedStateCreator() {
    }

    public LiveBottomSheetBehavior$SavedState createFromParcel(Parcel in) {
        return new LiveBottomSheetBehavior$SavedState(in, null);
    }

    public LiveBottomSheetBehavior$SavedState createFromParcel(Parcel in, ClassLoader loader) {
        return new LiveBottomSheetBehavior$SavedState(in, loader);
    }

    public LiveBottomSheetBehavior$SavedState[] newArray(int size) {
        // Returns an array of nulls for the Parcelable array code to fill.
        return new LiveBottomSheetBehavior$SavedState[size];
    }
}
