/*
 * One flag decides where a CoordinatorLayout child sits: at its laid-out position and visible, or
 * pushed down by its own height and invisible. Layout records the child and applies the flag.
 * setHidden applies it at once when a child is known. The flag goes into and comes back from the
 * SavedState class.
 */
package com.dalsaza.lite.live.views.gifts;

import android.content.Context;
import android.os.Parcelable;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Keeps a panel at the bottom of a CoordinatorLayout, shown or hidden below its edge; the choice
 * outlives a re-creation of the screen (LiveBottomSheetBehavior$SavedState).
 */
public class LiveBottomSheetBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {
    /**
     * Starts true, so the panel is off-screen from its first layout until setHidden(false).
     */
    private boolean hidden = true;
    /**
     * Null until the first layout; until then setHidden only records the flag.
     */
    private V child;

    public LiveBottomSheetBehavior() {
    }

    public LiveBottomSheetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressWarnings("unchecked")
    public static <V extends View> LiveBottomSheetBehavior<V> from(V view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Throws ClassCastException when the view's params are not CoordinatorLayout's or its
        // behavior is another class; returns null when no behavior is set.
        return (LiveBottomSheetBehavior<V>) ((CoordinatorLayout.LayoutParams) params).getBehavior();
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, V child, int layoutDirection) {
        // The parent lays the child out first, so the offset below is relative to that position
        // and getHeight is current.
        parent.onLayoutChild(child, layoutDirection);
        this.child = child;
        // Reapplied on every layout because the height, and so the hidden offset, can change;
        // returning true tells the parent the child is placed.
        apply();
        return true;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
        apply();
    }

    public boolean isHidden() {
        return hidden;
    }

    private void apply() {
        if (child != null) {
            // Example: a 300 px tall panel that is hidden moves down 300 px, exactly its own
            // height.
            child.setTranslationY(hidden ? child.getHeight() : 0);
            child.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
        }
    }

    @Override
    public Parcelable onSaveInstanceState(CoordinatorLayout parent, V child) {
        return new LiveBottomSheetBehavior$SavedState(super.onSaveInstanceState(parent, child), hidden);
    }

    @Override
    public void onRestoreInstanceState(CoordinatorLayout parent, V child, Parcelable state) {
        // Expects the state made by onSaveInstanceState above; any other Parcelable throws
        // ClassCastException.
        LiveBottomSheetBehavior$SavedState saved = (LiveBottomSheetBehavior$SavedState) state;
        super.onRestoreInstanceState(parent, child, saved.getSuperState());
        // Goes through setHidden, so a child that is already laid out takes the restored position
        // at once.
        setHidden(saved.hidden);
    }
}
