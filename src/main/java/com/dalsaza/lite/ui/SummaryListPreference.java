/*
 * List preference whose summary shows the entry text of its current value. The summary is
 * refreshed after the initial value is applied and after every setValue call.
 */
package com.dalsaza.lite.ui;

import android.content.Context;
import android.support.v7.preference.ListPreference;
import android.util.AttributeSet;

public class SummaryListPreference extends ListPreference {
    public SummaryListPreference(Context context) {
        super(context);
    }

    public SummaryListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SummaryListPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public SummaryListPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void updateSummary() {
        // getEntry gives the label for the current value, or null when no entry matches, in which
        // case the summary is cleared.
        setSummary(getEntry());
    }

    @Override
    protected void onSetInitialValue(boolean positiveResult, Object defaultValue) {
        super.onSetInitialValue(positiveResult, defaultValue);
        updateSummary();
    }

    @Override
    public void setValue(String value) {
        super.setValue(value);
        updateSummary();
    }
}
