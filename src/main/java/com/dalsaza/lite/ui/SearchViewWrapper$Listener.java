package com.dalsaza.lite.ui;

/**
 * Listener of a {@link SearchViewWrapper}.
 */
public interface SearchViewWrapper$Listener {
    /** The query typed in the field, submitted from the keyboard. */
    void onQuerySubmit(String query);
}
