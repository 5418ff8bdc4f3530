/*
 * Builds one vertical column of rows from the loaded settings. Both addRow overloads give every
 * row the same text size, padding and full-width layout, and only the keyed rows carry a tag that
 * the highlight lookup can find.
 */
package com.dalsaza.lite.fragments;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalsaza.lite.R;
import com.dalsaza.lite.api.execute.ExecuteGetAccountSettings;
import com.dalsaza.lite.fragments.k.BlacklistFragment;
import com.dalsaza.lite.ui.util.HighlightHelper;
import com.vk.core.fragments.FragmentImpl;
import com.vk.navigation.Navigator;

/**
 * The loaded account settings ("api_result"), one row each; the row named by "pref_to_highlight"
 * is highlighted. A last row opens the blacklist.
 */
public class SettingsAccountInnerFragment extends FragmentImpl {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Precondition: the arguments carry "api_result"; without it settings is null and the rows
        // below fail.
        ExecuteGetAccountSettings.Result settings = (ExecuteGetAccountSettings.Result) getArguments().getSerializable("api_result");
        LinearLayout rows = new LinearLayout(inflater.getContext());
        rows.setOrientation(LinearLayout.VERTICAL);
        // The tags "phone", "email" and "domain" are the values that "pref_to_highlight" can
        // match.
        addRow(rows, "phone", R.string.settings_account_phone, settings.phone);
        addRow(rows, "email", R.string.settings_account_email, settings.email);
        addRow(rows, "domain", R.string.settings_account_domain, settings.domain);
        TextView blacklist = new TextView(rows.getContext());
        blacklist.setText(R.string.settings_blacklist);
        blacklist.setOnClickListener(v -> new Navigator(BlacklistFragment.class).open(getActivity()));
        // Added without a tag, so the blacklist row is never highlighted.
        addRow(rows, blacklist);
        String highlight = getArguments().getString("pref_to_highlight");
        // A null key, or one that names no tagged row, leaves every row plain.
        if (highlight != null && rows.findViewWithTag(highlight) != null)
            HighlightHelper.highlight(rows.findViewWithTag(highlight));
        return rows;
    }

    private static void addRow(LinearLayout rows, String key, int title, String value) {
        TextView row = new TextView(rows.getContext());
        row.setTag(key);
        // Title and value go on two lines; a null value prints as "null".
        row.setText(rows.getContext().getString(title) + "\n" + value);
        addRow(rows, row);
    }

    private static void addRow(LinearLayout rows, TextView row) {
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // 16 dp in pixels, cut to an int: with density 2.625 it is 42.
        int padding = (int) (16 * rows.getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding, padding, padding);
        rows.addView(row, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
