/*
 * SearchViewWrapper registers this on its own field. It reaches the field and the listener through
 * the wrapper's package-level getters, and it returns after the query is handed on.
 */
package com.dalsaza.lite.ui;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

/**
 * On any editor action, this hides the keyboard, clears focus and submits the field text as the
 * query.
 */
class SearchViewWrapper$EditorAction implements TextView.OnEditorActionListener {
    final SearchViewWrapper wrapper;
    final Activity activity;

    SearchViewWrapper$EditorAction(SearchViewWrapper wrapper, Activity activity) {
        this.wrapper = wrapper;
        this.activity = activity;
    }

    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        View focus = this.activity.getCurrentFocus();
        // With no focused view there is no window token, so the keyboard step is skipped.
        if (focus != null) {
            ((InputMethodManager) this.activity.getSystemService(Activity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(focus.getWindowToken(), 0);
            focus.clearFocus();
        }
        // The search field loses focus even when another view, or no view, held focus.
        SearchViewWrapper.getSearchField(this.wrapper).clearFocus();
        // The text is read from the view that fired the action; an empty field submits an empty
        // string.
        SearchViewWrapper.getListener(this.wrapper).onQuerySubmit(v.getText().toString());
        // Returning true consumes every action id, so the IME's default handling does not run.
        return true;
    }
}
