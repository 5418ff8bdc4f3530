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
class SearchViewWrapper$5 implements TextView.OnEditorActionListener {
    final SearchViewWrapper this$0;
    final Activity val$activity;

    SearchViewWrapper$5(SearchViewWrapper this$0, Activity paramActivity) {
        this.this$0 = this$0;
        this.val$activity = paramActivity;
    }

    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        View focus = this.val$activity.getCurrentFocus();
        // With no focused view there is no window token, so the keyboard step is skipped.
        if (focus != null) {
            ((InputMethodManager) this.val$activity.getSystemService("input_method")).hideSoftInputFromWindow(focus.getWindowToken(), 0);
            focus.clearFocus();
        }
        SearchViewWrapper.getSearchField( this.this$0).clearFocus();
      SearchViewWrapper.getListener(this.this$0).onQuerySubmit(v.getText().toString());
        // Returning true consumes every action id, so the IME's default handling does not run.
        return true;
    }
}
