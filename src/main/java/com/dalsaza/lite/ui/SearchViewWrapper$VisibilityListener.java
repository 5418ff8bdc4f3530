/*
 * setSearchVisible calls this right after the field's visibility is set.
 */
package com.dalsaza.lite.ui;

/**
 * Hears when a {@link SearchViewWrapper}'s field shows (searching) or hides.
 */
public interface SearchViewWrapper$VisibilityListener {
    void onVisibilityChanged(boolean searching);
}
