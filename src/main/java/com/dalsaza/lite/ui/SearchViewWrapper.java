/*
 * Builds the EditText itself and hands it out through getView. The field's editor action goes to
 * an EditorAction helper, which reads the field and the listener back through the static getters.
 * Showing and hiding go only through setSearchVisible, which notifies the optional visibility
 * listener.
 */
package com.dalsaza.lite.ui;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

/**
 * A one-line search field for an Activity; the keyboard's action submits the typed query to the
 * listener.
 */
public class SearchViewWrapper {
    private final EditText searchField;
    private final SearchViewWrapper$Listener listener;
    /**
     * Null until set; setSearchVisible then skips the call.
     */
    private SearchViewWrapper$VisibilityListener visibilityListener;

    public SearchViewWrapper(Activity activity, SearchViewWrapper$Listener listener) {
        this.listener = listener;
        searchField = new EditText(activity);
        searchField.setSingleLine(true);
        searchField.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchField.setOnEditorActionListener(new SearchViewWrapper$EditorAction(this, activity));
    }

    /** The field, for the screen to place. */
    public View getView() {
        return searchField;
    }

    public void setVisibilityListener(SearchViewWrapper$VisibilityListener visibilityListener) {
        this.visibilityListener = visibilityListener;
    }

    /** Shows or hides the field; the visibility listener hears of it. */
    public void setSearchVisible(boolean visible) {
        // GONE, not INVISIBLE, so a hidden field takes no room in the layout.
        searchField.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visibilityListener != null) {
            visibilityListener.onVisibilityChanged(visible);
        }
    }

    /**
     * Package-level access for EditorAction to the private fields.
     */
    static EditText getSearchField(SearchViewWrapper wrapper) {
        return wrapper.searchField;
    }

    static SearchViewWrapper$Listener getListener(SearchViewWrapper wrapper) {
        return wrapper.listener;
    }
}
