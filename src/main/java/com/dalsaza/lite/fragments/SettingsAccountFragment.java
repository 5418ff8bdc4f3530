/*
 * onCreateView builds the container and its spinner and starts the load only when the container is
 * still empty. SettingsAccountFragment$SettingsCallback then fills the container and calls
 * onSettingsLoaded, which hides the spinner.
 */
package com.dalsaza.lite.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.dalsaza.lite.R;
import com.dalsaza.lite.api.execute.ExecuteGetAccountSettings;
import com.vk.core.fragments.FragmentImpl;

/** The account's settings: loads them, then shows them in its inner screen in place of the progress. */
public class SettingsAccountFragment extends FragmentImpl {
    private ProgressBar progress;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout content = new FrameLayout(inflater.getContext());
        // The same id is where the inner screen goes and what the check below looks up.
        content.setId(R.id.id);
        progress = new ProgressBar(inflater.getContext());
        content.addView(progress, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
        // When an inner screen is already in place, for example after the fragment is recreated,
        // nothing is reloaded and the spinner goes at once.
        if (getChildFragmentManager().findFragmentById(R.id.id) == null) {
            new ExecuteGetAccountSettings().setCallback(new SettingsAccountFragment$SettingsCallback(this, this)).exec();
        } else {
            progress.setVisibility(View.GONE);
        }
        return content;
    }

    static void onSettingsLoaded(SettingsAccountFragment fragment) {
        // Does nothing while progress is unset.
        if (fragment.progress != null)
            fragment.progress.setVisibility(View.GONE);
    }
}
