package com.dalsaza.lite.ui;

/**
 * Hears when a {@link SearchViewWrapper}'s field shows (searching) or hides.
 */
public interface SearchViewWrapper$b {
    void p(boolean searching);
}
