package com.dalsaza.lite.ui;

import android.content.Context;
import android.support.v7.preference.ListPreference;
import android.util.AttributeSet;

/**
 * Each override calls updateSummary after its super call.
 */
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
        b(p());
    }

    @Override
    protected void a(boolean positiveResult, Object defaultValue) {
        super.a(positiveResult, defaultValue);
        // Runs after super, so it sees the state the superclass has just applied.
        updateSummary();
    }

    @Override
    public void b(String value) {
        super.b(value);
        updateSummary();
    }
}
