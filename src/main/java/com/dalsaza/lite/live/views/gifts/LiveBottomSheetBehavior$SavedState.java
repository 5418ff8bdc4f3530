/*
 * Carries the behavior's hidden flag through a Parcel next to the parent's saved state, and reads
 * it back with the class loader the creator passes in.
 */
package com.dalsaza.lite.live.views.gifts;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.view.AbsSavedState;

/** What LiveBottomSheetBehavior keeps over a re-creation: whether the panel is hidden. */
public class LiveBottomSheetBehavior$SavedState extends AbsSavedState {
    public static final Parcelable.Creator<LiveBottomSheetBehavior$SavedState> CREATOR = new SavedStateCreator();

    final boolean hidden;

    LiveBottomSheetBehavior$SavedState(Parcelable superState, boolean hidden) {
        super(superState);
        this.hidden = hidden;
    }

    LiveBottomSheetBehavior$SavedState(Parcel in, ClassLoader loader) {
        super(in, loader);
        // Only the value 1 reads back as hidden; any other int reads back as shown.
        hidden = in.readInt() == 1;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        // Written after the superclass data, so the Parcel constructor finds it at the same
        // position.
        out.writeInt(hidden ? 1 : 0);
    }
}
